// Stand-in for Forge 47's ModList: only what this mod calls.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    /**
     * Only minecraft and forge count as loaded until a caller adds more ids, whereas Forge lists
     * the mods it actually loaded.
     */
    private ModList() {
        loaded.add("minecraft");
        loaded.add("forge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public void addLoaded(String modId) {
        loaded.add(modId);
    }

    public void removeLoaded(String modId) {
        loaded.remove(modId);
    }
}
