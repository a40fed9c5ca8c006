/*
 * Adds control state and guards to every AbstractRecruitEntity. Each recruit gets its own
 * Control.AiBackup, exposed through the ControlledRecruit interface. While Control.externalLock
 * holds, cancellable HEAD injections make order, group, hire and GUI methods do nothing. Separate
 * guards stop prisoners from re-equipping and skip the despawn check for shackled recruits.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.daltavio.Captive;
import dev.daltavio.Control;
import dev.daltavio.ControlledRecruit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Holds the AI backup and blocks recruit commands while externally controlled. */
@Mixin(value = AbstractRecruitEntity.class, remap = false)
public abstract class RecruitMixin implements ControlledRecruit {
    @Unique
    private final Control.AiBackup pow$backup = new Control.AiBackup();

    /**
     * Other code reaches the backup by casting a recruit to ControlledRecruit.
     */
    @Override public Control.AiBackup pow$getBackup() { return pow$backup; }

    /** Orders and group changes are ignored while externally locked. */
    @Inject(method = {"setFollowState", "setAggroState", "setListen",
                      "setMovePos", "setShouldMount", "setShouldRest",
                      "setShouldProtect", "setShouldMovePos", "setShouldFollow",
                      "setShouldHoldPos", "setShouldBlock", "setProtectUUID",
                      "setMountUUID", "setGroupUUID", "assignToPlayer",
                      "updateGroup", "searchForTargets"}, at = @At("HEAD"), cancellable = true)
    private void commands(CallbackInfo ci) { if (Control.externalLock((AbstractRecruitEntity) (Object) this)) ci.cancel(); }
    /**
     * These are cancelled too, so disbanding or opening the recruit's screens can't get around the
     * lock.
     */
    @Inject(method = {"disband", "openGUI", "openHireGUI"}, at = @At("HEAD"), cancellable = true)
    private void dismiss(CallbackInfo ci) {
        if (Control.externalLock((AbstractRecruitEntity) (Object) this)) ci.cancel();
    }

    /**
     * hire reports false instead of running, so callers see the hire as refused.
     */
    @Inject(method = "hire", at = @At("HEAD"), cancellable = true)
    private void hire(CallbackInfoReturnable<Boolean> ci) { if (Control.externalLock((AbstractRecruitEntity) (Object) this)) ci.setReturnValue(false); }

    /** Prisoners don't re-equip weapons or shields. */
    @Inject(method = {"tryToReequip", "tryToReequipShield"}, at = @At("HEAD"), cancellable = true)
    private void rearm(CallbackInfo ci) { if (Captive.prisoner((AbstractRecruitEntity) (Object) this)) ci.cancel(); }

    /** Shackled recruits never despawn. */
    @Inject(method = "recruitCheckDespawn", at = @At("HEAD"), cancellable = true)
    private void persistentShackles(CallbackInfo ci) {
        // Only the SHACKLED state skips the despawn check; other captive states still run it.
        if (Captive.state((AbstractRecruitEntity) (Object) this) == Captive.State.SHACKLED) ci.cancel();
    }
}
