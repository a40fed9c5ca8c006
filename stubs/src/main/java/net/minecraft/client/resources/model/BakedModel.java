// Stand-in for Minecraft 1.20.1's BakedModel (with Forge's applyTransform): only what this mod calls.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;

public interface BakedModel {
    boolean m_7521_();

    /**
     * Pose untouched, unlike Forge.
     */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean applyLeftHandTransform) { return this; }
}
