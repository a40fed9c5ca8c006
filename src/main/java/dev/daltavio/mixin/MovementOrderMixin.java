/*
 * Wraps the server-side handler of movement messages. At HEAD it records the order with the
 * message's own state, and at TAIL it reports completion. Both steps run only when the packet
 * sender's m_20148_() matches player_uuid.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.network.MessageMovement;

import dev.daltavio.SquadOrders;

import java.util.UUID;

import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Record movement orders around Recruits' own handler. */
@Mixin(value = MessageMovement.class, remap = false)
public abstract class MovementOrderMixin {
    @Shadow private UUID group;
    @Shadow private UUID player_uuid;
    /**
     * state goes straight to SquadOrders.movement without validation.
     */
    @Shadow private int state;

    @Inject(method = "executeServerSide", at = @At("HEAD"))
    private void remember(NetworkEvent.Context context, CallbackInfo ci) {
        // A missing sender, or one whose m_20148_() differs from player_uuid, records nothing, and
        // Recruits' handler still runs.
        if (context.getSender() != null && context.getSender().m_20148_().equals(player_uuid)) SquadOrders.movement(context.getSender(), group, state);
    }

    @Inject(method = "executeServerSide", at = @At("TAIL"))
    private void actual(NetworkEvent.Context context, CallbackInfo ci) {
        // Completion is reported after Recruits has applied the movement, so SquadOrders sees the
        // start and the end of one order in that sequence.
        if (context.getSender() != null && context.getSender().m_20148_().equals(player_uuid)) SquadOrders.completedMovement(context.getSender(), group);
    }
}
