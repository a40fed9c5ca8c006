// Stand-in for Forge 47's ForgeRegistry: only what this mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps names and values in two maps with no numeric ids, freezing or locking, so it accepts
 * entries at any time, whereas Forge assigns integer ids and rejects changes to a locked registry.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public synchronized void register(ResourceLocation name, V value) {
        if (value == null) throw new NullPointerException("Can not register a null value: " + name);
        V existing = byName.get(name);
        if (existing == value) return;
        if (existing != null) throw new IllegalStateException("Duplicate registration " + name + " in registry " + getRegistryName());
        ResourceLocation other = byValue.get(value);
        if (other != null) throw new IllegalStateException("The object " + value + " has been registered twice, as " + other + " and " + name);
        byName.put(name, value);
        byValue.put(value, name);
    }

    @Override
    public void register(String name, V value) {
        register(new ResourceLocation(name), value);
    }

    @Override
    public synchronized V getValue(ResourceLocation name) {
        return byName.get(name);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableList(new ArrayList<>(byName.values()));
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + "]";
    }
}
