// Stand-in for Minecraft 1.20.1's ParticleTypes: only what this mod calls.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    public static final SimpleParticleType f_123748_ = register("happy_villager");
    public static final SimpleParticleType f_123792_ = register("angry_villager");

    private static SimpleParticleType register(String name) {
        return new SimpleParticleType(new ResourceLocation("minecraft", name));
    }
}
