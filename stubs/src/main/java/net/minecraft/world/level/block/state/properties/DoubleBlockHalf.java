// Stand-in for Minecraft 1.20.1's DoubleBlockHalf: only what this mod calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    public String getSerializedName() { return this == UPPER ? "upper" : "lower"; }

    @Override
    public String toString() { return getSerializedName(); }
}
