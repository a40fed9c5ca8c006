// Stand-in for the Recruits mod's RecruitVillagerBiomeLayer: only what this mod calls.
package com.talhanation.recruits.client.render.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

public class RecruitVillagerBiomeLayer {
    public final List<AbstractRecruitEntity> rendered = new ArrayList<>();

    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractRecruitEntity recruit,
                       float swing, float amount, float partialTick, float age, float yaw, float pitch) {
        // Only adds the recruit to rendered and draws nothing, unlike the mod's layer, which draws
        // onto the model.
        rendered.add(recruit);
    }
}
