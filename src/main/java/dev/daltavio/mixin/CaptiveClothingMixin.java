/*
 * Hides the two Recruits biome clothing layers on preview entities. One HEAD injection is applied
 * to both layer classes through a shared render descriptor. It cancels the layer's render before
 * anything is drawn whenever the recruit carries CagePreview.TAG.
 */
package dev.daltavio.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talhanation.recruits.client.render.layer.RecruitHumanBiomeLayer;
import com.talhanation.recruits.client.render.layer.RecruitVillagerBiomeLayer;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.daltavio.CagePreview;

import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skip the biome clothing layers on cage preview recruits. */
@Mixin(value = {RecruitVillagerBiomeLayer.class, RecruitHumanBiomeLayer.class},
       remap = false)
public abstract class CaptiveClothingMixin {
    // remap is off, so this descriptor must match the render signature exactly. Both layer classes
    // need that same signature for this single injection to apply to them.
    @Inject(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;ILcom/talhanation/"
            + "recruits/entities/AbstractRecruitEntity;FFFFFF)V",
            at = @At("HEAD"),
            cancellable = true)
    private void singleClothingLayer(PoseStack pose, MultiBufferSource buffers,
                                     int light,
                                     AbstractRecruitEntity recruit, float swing,
                                     float amount, float partial, float age,
                                     float yaw, float pitch, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole layer. Recruits whose m_19880_() lacks the tag render
        // their clothing as usual.
        if (recruit.m_19880_().contains(CagePreview.TAG)) ci.cancel();
    }
}
