/*
 * Swaps the group list of a CommandScreen. A cancellable HEAD injection on getGroups returns
 * Client.powGroups() instead of Recruits' list whenever Client.isPow reports that mode for the
 * screen.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.world.RecruitsGroup;

import dev.daltavio.Client;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Show the POW groups when the command screen is in POW mode. */
@Mixin(value = CommandScreen.class, remap = false)
public abstract class CommandScreenMixin {
    @Inject(method = "getGroups", at = @At("HEAD"), cancellable = true)
    private void pow$groups(CallbackInfoReturnable<List<RecruitsGroup>> ci) {
        // The double cast lets the mixin pass itself as the CommandScreen it is applied to.
        // setReturnValue also skips the original getGroups; otherwise the original runs unchanged.
        if (Client.isPow((CommandScreen) (Object) this)) ci.setReturnValue(Client.powGroups());
    }
}
