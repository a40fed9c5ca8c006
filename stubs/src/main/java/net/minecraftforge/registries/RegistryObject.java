// Stand-in for Forge 47's RegistryObject: only what this mod calls.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public T get() {
        T current = value;
        if (current == null) throw new NullPointerException("Registry Object not present: " + name);
        return current;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    /**
     * Forge's version takes a registry and looks the name up in it; this one is handed the value
     * directly.
     */
    void updateReference(T newValue) {
        value = newValue;
    }
}
