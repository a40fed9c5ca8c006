/*
 * Rewrites one argument of Mob.dropLeash before the method body reads it, so prisoners are
 * unleashed without dropping an item.
 */
package dev.daltavio.mixin;

import dev.daltavio.Captive;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Prisoners never drop a lead item when unleashed. */
@Mixin(Mob.class)
public abstract class MobLeadMixin {
    /**
     * ordinal 1 together with argsOnly selects the second boolean parameter of dropLeash.
     */
    @ModifyVariable(method = "dropLeash", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private boolean noPowLeadDrop(boolean dropItem) {
        // A prisoner always yields false. For anyone else the caller's value passes through: true
        // stays true and false stays false.
        return !Captive.prisoner((Mob) (Object) this) && dropItem;
    }
}
