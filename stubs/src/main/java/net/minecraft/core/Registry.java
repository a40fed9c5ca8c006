// Stand-in for Minecraft 1.20.1's Registry: only what this mod calls (a type for registry keys; Forge's registries do the work).
package net.minecraft.core;

public interface Registry<T> {
}
