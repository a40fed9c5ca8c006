// Stand-in for Minecraft 1.20.1's VoxelShape: only what this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/**
 * Holds at most one box, with a null box meaning empty, unlike Minecraft's VoxelShape, which can
 * join many boxes.
 */
public class VoxelShape {
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private final AABB box;

    private VoxelShape(AABB box) { this.box = box; }

    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape empty() { return EMPTY; }

    public boolean m_83281_() { return box == null; }

    public double m_83297_(Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return axis.choose(box.maxX, box.maxY, box.maxZ);
    }

    public AABB bounds() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }

    @Override
    public String toString() { return box == null ? "VoxelShape[empty]" : "VoxelShape[" + box + "]"; }
}
