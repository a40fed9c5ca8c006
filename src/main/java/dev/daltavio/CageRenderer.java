/*
 * Draws a cage's captive on the client as a preview entity in the lower block, with a name plate
 * above it that faces the camera. The preview is built on first use from the block entity's
 * captive tag and cached on the block entity, which clears it whenever new data loads.
 */
package dev.daltavio;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;

public final class CageRenderer implements BlockEntityRenderer<CageBlockEntity> {
    public CageRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(
            CageBlockEntity cage,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        // Nothing is drawn for an empty cage, and a failed preview build is retried on later
        // frames because the field stays null.
        if (cage.captive.m_128456_() || cage.m_58904_() == null) return;
        if (cage.preview == null) cage.preview = CagePreview.create(cage.captive, cage.m_58904_());
        Entity entity = cage.preview;
        if (entity == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        pose.m_85836_();
        // Both the pose and the entity position are moved to the block center.
        pose.m_85837_(0.5, 0, 0.5);
        CagePreview.render(
                entity,
                cage.m_58899_().m_123341_() + 0.5,
                cage.m_58899_().m_123342_(),
                cage.m_58899_().m_123343_() + 0.5,
                pose,
                buffers,
                light);
        // Name plate above the cage, facing the camera
        pose.m_85837_(0, 2.25, 0);
        pose.m_252781_(minecraft.m_91290_().m_253208_());
        // Scales font pixels down to 0.025 units and flips x and y so the text draws upright in
        // the world.
        pose.m_85841_(-0.025f, -0.025f, 0.025f);
        MutableComponent name = Component.m_237113_(Names.displayName(cage.captive));
        // Centers the text by starting at minus half its width.
        float x = -minecraft.f_91062_.m_92852_(name) / 2f;
        // FormerColor, when present, tints the name, and white is used otherwise; full alpha is
        // OR-ed in either way.
        int color = cage.captive.m_128441_("FormerColor") ? cage.captive.m_128451_("FormerColor") : 0xFFFFFF;
        minecraft.f_91062_.m_272077_(
                name,
                x,
                0,
                0xFF000000 | color,
                false,
                pose.m_85850_().m_252922_(),
                buffers,
                Font.DisplayMode.NORMAL,
                0x60000000,
                light);
        // Pops the pose pushed above so later rendering is not shifted.
        pose.m_85849_();
    }
}
