// Stand-in for Forge 47's BakedModelWrapper: only what this mod calls.
package net.minecraftforge.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;

public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) { this.originalModel = originalModel; }

    @Override
    public boolean m_7521_() { return originalModel.m_7521_(); }

    @Override
    public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean applyLeftHandTransform) {
        return originalModel.applyTransform(context, pose, applyLeftHandTransform);
    }
}
