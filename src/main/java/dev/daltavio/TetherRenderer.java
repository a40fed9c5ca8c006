/*
 * Draws a sagging rope from each shackled recruit to its leader on the client, once entities have
 * been rendered. Each frame it indexes the client's entities by UUID and finds the visible
 * shackled recruits whose captive data names a leader present within 64 blocks. For each pair it
 * adds two crossed strips to one shared buffer, and that buffer is finished only if something was
 * drawn.
 */
package dev.daltavio;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** Renders the ropes between shackled captives and their leaders. */
@Mod.EventBusSubscriber(modid = PowMod.ID, value = Dist.CLIENT)
public final class TetherRenderer {
    /**
     * Blends the previous-tick position fields with the current position by the partial tick, so
     * the rope moves smoothly between ticks; y lifts the point above the entity's base.
     */
    private static Vec3 at(Entity entity, float partialTick, double y) {
        return new Vec3(Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()), Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) + y, Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft client = Minecraft.m_91087_(); if (client.f_91073_ == null) return;
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        Vec3 camera = event.getCamera().m_90583_(); boolean drawn = false;
        HashMap<UUID, Entity> byUuid = new HashMap<>();
        // The map resolves the leader UUID stored in captive data with one lookup rather than a
        // scan of all entities per prisoner.
        for (Entity known : client.f_91073_.m_104735_()) byUuid.put(known.m_20148_(), known);
        for (Entity prisoner : byUuid.values())
            if (prisoner instanceof AbstractRecruitEntity && Captive.state(prisoner) == Captive.State.SHACKLED && event.getFrustum().m_113029_(prisoner.m_20191_().m_82400_(2))) {
                CompoundTag data = Captive.data(prisoner);
                if (!data.m_128403_("Leader")) continue;
                Entity leader = byUuid.get(data.m_128342_("Leader"));
                // Comparing the squared distance with 64 times 64, which is 4096, skips pairs more
                // than 64 blocks apart.
                if (leader == null || !leader.m_6084_() || prisoner.m_20280_(leader) > 64 * 64) continue;
                // Endpoints are made relative to the camera position, and the leader end sits
                // slightly higher than the prisoner end.
                Vec3 from = at(prisoner, event.getPartialTick(), 1.0).m_82546_(camera), to = at(leader, event.getPartialTick(), 1.1).m_82546_(camera);
                VertexConsumer buffer = buffers.m_6299_(RenderType.m_110475_()); Matrix4f matrix = event.getPoseStack().m_85850_().m_252922_();
                // Two crossed strips, each a sagging curve of 17 segments.
                for (int face = 0; face < 2; face++) {
                    vertex(buffer, matrix, from, face, -0.018F, 0.65F);
                    for (int step = 0; step <= 16; step++) {
                        float part = step / 16.0F;
                        // The sag is zero at both ends and deepest in the middle: at part 0.5 the
                        // point drops 0.25 blocks.
                        Vec3 point = from.m_165921_(to, part).m_82520_(0, -0.25 * Math.sin(Math.PI * part), 0);
                        // Alternate points switch the red channel between 0.65 and 0.50, which
                        // gives the rope a banded look.
                        float shade = step % 2 == 0 ? 0.65F : 0.50F;
                        vertex(buffer, matrix, point, face, -0.018F, shade); vertex(buffer, matrix, point, face, 0.018F, shade);
                    }
                    vertex(buffer, matrix, to, face, 0.018F, 0.65F);
                }
                drawn = true;
            }
        // The buffer call for this render type runs only when at least one tether was added this
        // frame.
        if (drawn) buffers.m_109912_(RenderType.m_110475_());
    }
    private static void vertex(VertexConsumer buffer, Matrix4f matrix, Vec3 point, int face, float width, float shade) {
        // Face 0 spreads the strip along x and face 1 along y, so the two strips cross.
        buffer.m_252986_(matrix, (float) point.f_82479_ + (face == 0 ? width : 0), (float) point.f_82480_ + (face == 1 ? width : 0), (float) point.f_82481_).m_85950_(shade, 0.35F, 0.15F, 1.0F).m_85969_(15728880).m_5752_();
    }
}
