// Stand-in for Minecraft 1.20.1's ChunkAccess: only what this mod calls.
package net.minecraft.world.level.chunk;

public class ChunkAccess {
}
