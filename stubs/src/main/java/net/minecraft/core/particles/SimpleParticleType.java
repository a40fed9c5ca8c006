// Stand-in for Minecraft 1.20.1's SimpleParticleType: only what this mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation location;

    public SimpleParticleType(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() { return location; }

    @Override public String toString() { return location.toString(); }
}
