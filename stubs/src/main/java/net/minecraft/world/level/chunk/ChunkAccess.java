// Stand-in for Minecraft 1.20.1's ChunkAccess: only what this mod calls.
package net.minecraft.world.level.chunk;

/** The stand-in keeps blocks in the level itself; a chunk is only something getChunk can hand out. */
public class ChunkAccess {
}
