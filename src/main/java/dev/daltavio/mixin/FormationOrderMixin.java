/*
 * Wraps the server-side handler of the formation follow message. The HEAD injection records a
 * movement order with the fixed state 4 before Recruits acts on it, and the TAIL injection reports
 * completion afterwards. Both run only when the packet has a sender and the sender's m_20148_()
 * matches the player_uuid carried in the message.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.network.MessageFormationFollowMovement;

import dev.daltavio.SquadOrders;

import java.util.UUID;

import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Record formation follow orders around Recruits' own handler. */
@Mixin(value = MessageFormationFollowMovement.class, remap = false)
public abstract class FormationOrderMixin {
    /**
     * These shadow the message's own fields and hold whatever the message carries. Since remap is
     * off, the names must match the target class as written.
     */
    @Shadow private UUID group; @Shadow private UUID player_uuid;

    @Inject(method = "executeServerSide", at = @At("HEAD"))
    private void remember(NetworkEvent.Context context, CallbackInfo ci) {
        if (context.getSender() != null && context.getSender().m_20148_().equals(player_uuid))
            SquadOrders.movement(context.getSender(), group, 4);
    }

    /**
     * TAIL sits at the handler's final return, so completedMovement is called after Recruits has
     * applied the order.
     */
    @Inject(method = "executeServerSide", at = @At("TAIL"))
    private void actual(NetworkEvent.Context context, CallbackInfo ci) {
        if (context.getSender() != null && context.getSender().m_20148_().equals(player_uuid))
            SquadOrders.completedMovement(context.getSender(), group);
    }
}
