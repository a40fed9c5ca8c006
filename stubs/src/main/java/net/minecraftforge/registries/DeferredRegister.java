// Stand-in for Forge 47's DeferredRegister: only what this mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<T> object, Supplier<? extends T> supplier) {
    }

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        RegistryManager.get(registryKey);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation key = new ResourceLocation(modid, name);
        for (Entry<? extends T> entry : entries) {
            if (entry.object().getId().equals(key)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> object = new RegistryObject<>(key);
        entries.add(new Entry<I>(object, supplier));
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    /**
     * Writes straight into the registry held by RegistryManager, whereas Forge registers each
     * entry through RegisterEvent.register.
     */
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        List<Entry<? extends T>> toRegister;
        synchronized (this) {
            seenRegisterEvent = true;
            toRegister = new ArrayList<>(entries);
        }
        ForgeRegistry<T> registry = RegistryManager.get(registryKey);
        for (Entry<? extends T> entry : toRegister) add(registry, entry);
    }

    private static <T, I extends T> void add(ForgeRegistry<T> registry, Entry<I> entry) {
        if (entry.object().isPresent()) return;
        I value = entry.supplier().get();
        if (value == null) throw new NullPointerException("Registry Object " + entry.object().getId() + " supplied null");
        registry.register(entry.object().getId(), value);
        entry.object().updateReference(value);
    }
}
