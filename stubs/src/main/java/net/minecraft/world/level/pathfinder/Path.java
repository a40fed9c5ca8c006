// Stand-in for Minecraft 1.20.1's Path: only what this mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final BlockPos target;
    private final Vec3 end;
    private final boolean reached;

    public Path(BlockPos target, Vec3 end, boolean reached) {
        this.target = target;
        this.end = end;
        this.reached = reached;
    }

    public boolean m_77403_() { return reached; }

    public Vec3 getEndPosition() { return end; }

    @Override
    public String toString() { return "Path{target=" + target + ", reached=" + reached + "}"; }
}
