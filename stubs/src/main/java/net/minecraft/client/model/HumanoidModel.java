// Stand-in for Minecraft 1.20.1's HumanoidModel: only what this mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102811_ = new ModelPart();
    public final ModelPart f_102812_ = new ModelPart();

    /**
     * Only these two parts swing here; Minecraft also poses head, legs and body.
     */
    public void m_6973_(T entity, float swing, float amount, float age, float yaw, float pitch) {
        f_102811_.f_104203_ = (float) Math.cos(swing * 0.6662F + (float) Math.PI) * 2.0F * amount * 0.5F;
        f_102812_.f_104203_ = (float) Math.cos(swing * 0.6662F) * 2.0F * amount * 0.5F;
        f_102811_.f_104204_ = 0.0F;
        f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = 0.0F;
        f_102812_.f_104205_ = 0.0F;
    }
}
