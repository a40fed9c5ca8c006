// Stand-in for Minecraft 1.20.1's BlockElement: only what this mod calls.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class BlockElement {
    public final Vector3f from;
    public final Vector3f to;
    public final Map<Direction, BlockElementFace> f_111310_;

    public BlockElement(Vector3f from, Vector3f to, Map<Direction, BlockElementFace> faces) {
        this.from = from;
        this.to = to;
        this.f_111310_ = faces;
    }
}
