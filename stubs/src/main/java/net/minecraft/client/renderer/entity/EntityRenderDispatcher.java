// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talhanation.recruits.client.render.layer.RecruitHumanBiomeLayer;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final DefaultRenderer defaultRenderer = new DefaultRenderer(this);
    public Camera camera;
    private Quaternionf cameraOrientation = new Quaternionf();

    public void prepare(Camera camera) {
        this.camera = camera;
        this.cameraOrientation = new Quaternionf(camera.rotation());
    }

    public Quaternionf m_253208_() { return cameraOrientation; }

    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        // Gives the same DefaultRenderer for every entity, unlike Minecraft, which looks up the
        // renderer registered for the entity's type.
        return defaultRenderer;
    }

    public static class DefaultRenderer extends EntityRenderer<Entity> {
        public final HumanoidModel<LivingEntity> model = new HumanoidModel<>();
        public final RecruitHumanBiomeLayer biomeLayer = new RecruitHumanBiomeLayer();
        public final Map<Entity, float[]> armPitches = new HashMap<>();

        public DefaultRenderer(EntityRenderDispatcher dispatcher) { super(dispatcher); }

        @Override
        public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
            if (entity instanceof LivingEntity living) {
                float age = living.f_19797_ + partialTick;
                float headYaw = living.f_20885_ - living.f_20883_;
                float pitch = living.f_19860_;
                float swing = living.f_267362_.position();
                float amount = Math.min(1.0F, living.f_267362_.speed());
                // Only poses the model and records both arm pitches; no model vertices are drawn
                // here, unlike Minecraft's living entity renderer.
                model.m_6973_(living, swing, amount, age, headYaw, pitch);
                armPitches.put(living, new float[] {model.f_102811_.f_104203_, model.f_102812_.f_104203_});
                if (living instanceof AbstractRecruitEntity recruit)
                    biomeLayer.render(pose, buffers, light, recruit, swing, amount, partialTick, age, headYaw, pitch);
            }
            super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
        }
    }
}
