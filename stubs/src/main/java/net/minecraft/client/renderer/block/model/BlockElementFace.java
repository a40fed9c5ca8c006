// Stand-in for Minecraft 1.20.1's BlockElementFace: only what this mod calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BlockElementFace {
    public final Direction cullForDirection;
    public final int tintIndex;
    public final String f_111356_;

    public BlockElementFace(Direction cullForDirection, int tintIndex, String texture) {
        this.cullForDirection = cullForDirection;
        this.tintIndex = tintIndex;
        this.f_111356_ = texture;
    }
}
