/*
 * Mirrors Recruits' command handlers into SquadOrders. Each injection runs at the head of a
 * CommandEvents handler and never cancels it. When the issuing player owns the commanded unit, it
 * hands SquadOrders a small CompoundTag describing the order for that group. Attack orders go
 * through SquadOrders.attack instead of a tag. Recruits' own handler then runs as normal.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.CommandEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.daltavio.SquadOrders;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Record squad commands issued by the recruits' owner. */
@Mixin(value = CommandEvents.class, remap = false)
public abstract class CommandOrdersMixin {
    @Inject(method = "onAggroCommand", at = @At("HEAD"))
    private static void aggro(UUID player, AbstractRecruitEntity unit, int mode, UUID group, boolean gui, CallbackInfo ci) {
        // Orders sent with gui set are not recorded, and neither are orders from non-owners or
        // from units outside a ServerLevel. The ServerLevel binding is also what gives access to
        // the m_7654_() chain used for the player lookup.
        if (gui || !player.equals(unit.getOwnerUUID()) || !(unit.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = new CompoundTag();
        // Stores the raw mode int under "Aggro" with no range check.
        data.m_128405_("Aggro", mode);
        SquadOrders.record(level.m_7654_().m_6846_().m_11259_(player), group, data);
    }

    @Inject(method = "onProtectButton", at = @At("HEAD"))
    private static void protect(UUID player, AbstractRecruitEntity unit, UUID ward, UUID group, CallbackInfo ci) {
        if (!player.equals(unit.getOwnerUUID()) || !(unit.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = new CompoundTag();
        data.m_128379_("Protecting", true);
        // With a null ward only "Protecting" is recorded, so the order still marks protection
        // without naming a target.
        if (ward != null) data.m_128362_("Protect", ward);
        SquadOrders.record(level.m_7654_().m_6846_().m_11259_(player), group, data);
    }

    @Inject(method = "onAttackCommand", at = @At("HEAD"))
    private static void attack(Player player, UUID owner, List<AbstractRecruitEntity> units, UUID group, CallbackInfo ci) {
        // Unlike the other handlers, this one compares the owner with the Player's own m_20148_()
        // and needs no level lookup, because the sender is already the ServerPlayer.
        if (player instanceof ServerPlayer sender && owner.equals(player.m_20148_())) SquadOrders.attack(sender, group);
    }

    @Inject(method = "onClearTargetButton", at = @At("HEAD"))
    private static void clear(UUID player, AbstractRecruitEntity unit, UUID group, CallbackInfo ci) {
        if (!player.equals(unit.getOwnerUUID()) || !(unit.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = new CompoundTag();
        data.m_128379_("ClearTarget", true);
        SquadOrders.record(level.m_7654_().m_6846_().m_11259_(player), group, data);
    }
}
