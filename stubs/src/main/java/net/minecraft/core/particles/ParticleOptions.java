// Stand-in for Minecraft 1.20.1's ParticleOptions: only what this mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
