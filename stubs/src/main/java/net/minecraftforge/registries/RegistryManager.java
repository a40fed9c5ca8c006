// Stand-in for Forge 47's RegistryManager: only what this mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class RegistryManager {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    static {
        for (String name : List.of("block", "item", "entity_type", "block_entity_type", "menu")) {
            get(ResourceKey.createRegistryKey(new ResourceLocation(name)));
        }
    }

    private RegistryManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ForgeRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        // Any key gets a new empty registry here, whereas Forge creates no registry on lookup.
        return (ForgeRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<T>>) key));
    }

    public static synchronized List<ForgeRegistry<?>> getRegistries() {
        return new ArrayList<>(REGISTRIES.values());
    }

    public static void postRegisterEvents(IEventBus modBus) {
        for (ForgeRegistry<?> registry : getRegistries()) modBus.post(new RegisterEvent(registry));
    }
}
