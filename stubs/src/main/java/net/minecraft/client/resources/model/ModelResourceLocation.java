// Stand-in for Minecraft 1.20.1's ModelResourceLocation: only what this mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(String namespace, String path, String variant) {
        super(namespace, path);
        this.variant = variant;
    }

    @Override public boolean equals(Object o) { return super.equals(o) && o instanceof ModelResourceLocation m && variant.equals(m.variant); }

    @Override public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }
}
