// Stand-in for Minecraft 1.20.1's DimensionDataStorage: only what this mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    public DimensionDataStorage() { this(new HashMap<>()); }

    public DimensionDataStorage(Map<String, CompoundTag> saved) { this.saved = saved; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        CompoundTag tag = saved.get(name);
        T data = tag != null ? loader.apply(tag.m_6426_()) : factory.get();
        cache.put(name, data);
        return data;
    }

    /**
     * Dirty data goes into the in-memory saved map here, not to files in the world's data folder
     * as in Minecraft.
     */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            saved.put(entry.getKey(), entry.getValue().m_7176_(new CompoundTag()));
            entry.getValue().setDirty(false);
        }
    }
}
