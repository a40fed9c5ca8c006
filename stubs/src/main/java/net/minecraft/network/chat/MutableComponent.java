// Stand-in for Minecraft 1.20.1's MutableComponent: only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    private MutableComponent(String text, String key, Object[] args, List<Component> siblings, Style style) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, new Object[0], new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args, new ArrayList<>(), Style.EMPTY);
    }

    public String getContentText() {
        if (key == null) return text;
        String format = Language.m_128107_().getOrDefault(key);
        // Without arguments the format is returned untouched, so %% stays doubled here, while the
        // game still turns %% into one percent sign.
        if (args.length == 0) return format;
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
            } else if (m.group(2).equals("s")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments drops just that placeholder here; the game rejects
                // the whole template instead of formatting it.
                if (index >= 0 && index < args.length) {
                    Object arg = args[index];
                    out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                }
            } else {
                return key; // unsupported format: the game shows the key
            }
        }
        return out.append(format.substring(end)).toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(getContentText());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override public Style getStyle() { return style; }

    @Override public MutableComponent m_6881_() {
        return new MutableComponent(text, key, args, new ArrayList<>(siblings), style);
    }

    public MutableComponent setStyle(Style style) {
        this.style = Objects.requireNonNull(style);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(literal(text));
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, style);
    }

    @Override public String toString() {
        String contents = key == null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return "Component{" + contents + ", siblings=" + siblings + ", style=" + style + "}";
    }
}
