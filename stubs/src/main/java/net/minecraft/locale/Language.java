// Stand-in for Minecraft 1.20.1's Language: only what this mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern UNSUPPORTED_FORMAT_PATTERN = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    public static final String DEFAULT = "en_us";

    private static volatile Language instance;

    public static Language m_128107_() {
        Language current = instance;
        if (current == null) {
            synchronized (Language.class) {
                if (instance == null) instance = read(List.of("minecraft"));
                current = instance;
            }
        }
        return current;
    }

    /** Reads the strings of each namespace's assets, as the game's resources do for Minecraft and each loaded mod. */
    public static void load(List<String> namespaces) {
        instance = read(namespaces);
    }

    private static Language read(List<String> namespaces) {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        try {
            // Only en_us files are read, and every matching file on the class path is merged into
            // one table, with later keys overwriting earlier ones; the game's client also loads
            // the player's chosen language.
            for (String namespace : namespaces) for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/" + DEFAULT + ".json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        String value = UNSUPPORTED_FORMAT_PATTERN.matcher(e.getValue().getAsString()).replaceAll("%$1s");
                        entries.put(e.getKey(), value);
                    }
                } catch (RuntimeException | IOException e) {
                    LOGGER.error("Couldn't read strings from {}", url, e);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Couldn't list language files", e);
        }
        Map<String, String> table = Map.copyOf(entries);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

            @Override public boolean m_6722_(String key) { return table.containsKey(key); }
        };
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean m_6722_(String key);

    public String getOrDefault(String key) { return getOrDefault(key, key); }
}
