/*
 * Overrides arm rotations on humanoid models for prisoner recruits. The injection runs at the TAIL
 * of setupAnim, after the model has posed itself, and rewrites three fields on the f_102811_ and
 * f_102812_ parts so these values win for that frame. Shackled prisoners get one fixed pose and
 * every other prisoner state gets another.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.daltavio.Captive;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keep shackled hands low, distinct from a surrender's raised pose. */
@Mixin(HumanoidModel.class)
public abstract class HumanoidMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;"
                   + "FFFFF)V", at = @At("TAIL"))
    private void surrendered(LivingEntity entity, float swing, float amount,
                             float age, float yaw, float pitch, CallbackInfo ci) {
        // Non-recruits, and recruits that aren't prisoners, keep the pose setupAnim computed.
        if (!(entity instanceof AbstractRecruitEntity)
                || !Captive.prisoner(entity)) return;
        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
        // In the shackled pose, f_104203_ is equal on both parts, while f_104205_ and f_104204_
        // are mirrored in sign (for example -0.45 and 0.45).
        if (Captive.state(entity) == Captive.State.SHACKLED) {
            model.f_102811_.f_104203_ = 0.60F;
            model.f_102812_.f_104203_ = 0.60F;
            model.f_102811_.f_104205_ = -0.45F;
            model.f_102812_.f_104205_ = 0.45F;
            model.f_102811_.f_104204_ = 0.35F;
            model.f_102812_.f_104204_ = -0.35F;
            // Returning here keeps the other pose from overwriting these values.
            return;
        }
        // Every non-shackled prisoner state lands here. Both f_104203_ are set to -2.65, f_104205_
        // is mirrored at 0.25 and -0.25, and f_104204_ is zeroed so no earlier value survives.
        model.f_102811_.f_104203_ = -2.65F;
        model.f_102812_.f_104203_ = -2.65F;
        model.f_102811_.f_104205_ = 0.25F;
        model.f_102812_.f_104205_ = -0.25F;
        model.f_102811_.f_104204_ = 0.0F;
        model.f_102812_.f_104204_ = 0.0F;
    }
}
