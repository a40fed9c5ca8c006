// Stand-in for Minecraft 1.20.1's WorldBorder: only what this mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;
    private static final double MAX_HALF = 2.9999984E7;
    private double centerX;
    private double centerZ;
    /**
     * Unlike Minecraft's border, this one never moves or resizes from centre 0, 0 and MAX_SIZE.
     */
    private double size = MAX_SIZE;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > getMinX() && pos.m_123341_() < getMaxX()
                && pos.m_123343_() + 1 > getMinZ() && pos.m_123343_() < getMaxZ();
    }

    public double getMinX() { return Math.max(centerX - size / 2, -MAX_HALF); }
    public double getMaxX() { return Math.min(centerX + size / 2, MAX_HALF); }
    public double getMinZ() { return Math.max(centerZ - size / 2, -MAX_HALF); }
    public double getMaxZ() { return Math.min(centerZ + size / 2, MAX_HALF); }
}
