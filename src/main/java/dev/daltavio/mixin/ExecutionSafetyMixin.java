/*
 * Guards four RecruitEvents handlers with cancellable HEAD injections. Attack events are dropped
 * for executions, and hurt events for executions and prisoners. The damage-consequence handler is
 * dropped when the target is a prisoner, and setTeamsAsEnemies is dropped when both sides are one
 * team. Cancelling only ends Recruits' handler; the Forge event itself is not cancelled.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.RecruitEvents;

import dev.daltavio.Captive;
import dev.daltavio.Executions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keep Recruits' damage handling away from captives and executions. */
@Mixin(value = RecruitEvents.class,
       remap = false)
public abstract class ExecutionSafetyMixin {
    @Inject(method = "onLivingAttack",
            at = @At("HEAD"),
            cancellable = true)
    private void attack(LivingAttackEvent event, CallbackInfo ci) {
        // Only the execution check applies here, so an attack on a prisoner still goes through
        // Recruits' attack handling unless it counts as an execution.
        if (Executions.isExecution(event.getSource(), event.getEntity())) ci.cancel();
    }

    /** Skip Recruits' hurt handling for prisoners and executions. */
    @Inject(method = "onLivingHurt",
            at = @At("HEAD"),
            cancellable = true)
    private void hurt(LivingHurtEvent event, CallbackInfo ci) {
        // The prisoner check comes first, so any hurt on a prisoner skips Recruits' handling
        // whether or not it is an execution.
        if (Captive.prisoner(event.getEntity())
                || Executions.isExecution(event.getSource(), event.getEntity())) {
            ci.cancel();
        }
    }

    /** Damaging a prisoner has no diplomatic consequences. */
    @Inject(method = "handleSignificantDamage",
            at = @At("HEAD"),
            cancellable = true)
    private void captiveDiplomacy(LivingEntity attacker, LivingEntity target,
                                  double damage, ServerLevel level,
                                  CallbackInfo ci) {
        // Only the target is checked, so a prisoner dealing damage still goes through the handler.
        if (Captive.prisoner(target)) ci.cancel();
    }

    /** A team never becomes its own enemy. */
    @Inject(method = "setTeamsAsEnemies", at = @At("HEAD"), cancellable = true)
    private void selfWar(Team first, Team second, ServerLevel level,
                         CallbackInfo ci) {
        // The identity test settles the case of one Team object without comparing names. Two
        // distinct objects with equal m_5758_() values are also treated as the same team.
        if (first == second || first.m_5758_().equals(second.m_5758_())) ci.cancel();
    }
}
