/*
 * Blocks automatic gear changes for prisoners. One cancellable HEAD injection covers
 * switchMainHandItem, switchOffHandItem and equipItem on AbstractInventoryEntity, and cancels each
 * call for entities Captive.prisoner reports.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.entities.AbstractInventoryEntity;

import dev.daltavio.Captive;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Prisoners don't switch or equip items on their own. */
@Mixin(value = AbstractInventoryEntity.class, remap = false)
public abstract class InventoryMixin {
    @Inject(method = {"switchMainHandItem", "switchOffHandItem", "equipItem"},
            at = @At("HEAD"), cancellable = true)
    private void noAutomaticRearm(CallbackInfo ci) {
        // Non-prisoners run the original method unchanged. The handler takes no target arguments,
        // which lets it fit all three methods.
        if (Captive.prisoner((AbstractInventoryEntity) (Object) this)) ci.cancel();
    }
}
