// Stand-in for Minecraft 1.20.1's Direction: only what this mod calls.
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, 1, Axis.Y, 0, -1, 0),
    UP(1, 0, Axis.Y, 0, 1, 0),
    NORTH(2, 3, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, Axis.Z, 0, 0, 1),
    WEST(4, 5, Axis.X, -1, 0, 0),
    EAST(5, 4, Axis.X, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    public Direction getOpposite() { return values()[oppositeIndex]; }

    public int getStepX() { return normal.m_123341_(); }

    public int getStepY() { return normal.m_123342_(); }

    public int getStepZ() { return normal.m_123343_(); }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    @Override public String toString() { return getName(); }

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }

        public String getName() { return name().toLowerCase(Locale.ROOT); }

        @Override public String toString() { return getName(); }
    }
}
