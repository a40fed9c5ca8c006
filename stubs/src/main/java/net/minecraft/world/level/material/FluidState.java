// Stand-in for Minecraft 1.20.1's FluidState: only what this mod calls.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(0);
    private final int amount;

    public FluidState(int amount) { this.amount = amount; }

    public boolean m_76178_() { return amount == 0; }
}
