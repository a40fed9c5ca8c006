/*
 * Overrides two Recruits hostility checks with cancellable HEAD injections. isEnemy is forced to
 * false for two teams with equal m_5758_(). canAttack is decided in stages. Recruits are refused
 * against same-team non-prisoners, and locked attackers and protected pairs are refused. A
 * prisoner recruit can be attacked by a Mob only when every execution condition holds; all other
 * cases fall back to Recruits.
 */
package dev.daltavio.mixin;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import dev.daltavio.Captive;
import dev.daltavio.CaptiveInteractions;
import dev.daltavio.Diplomacy;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.Team;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Team and captive rules for Recruits' hostility checks. */
@Mixin(value = RecruitEvents.class, remap = false)
public abstract class RecruitEventsMixin {
    @Inject(method = "isEnemy", at = @At("HEAD"), cancellable = true)
    private static void noSelfEnemy(Team first, Team second,
                                    CallbackInfoReturnable<Boolean> ci) {
        // A null team on either side leaves the decision to Recruits.
        if (first != null && second != null
                && first.m_5758_().equals(second.m_5758_())) ci.setReturnValue(false);
    }

    /** Prisoners may only be attacked by the executioner their captor assigned. */
    @Inject(method = "canAttack", at = @At("HEAD"), cancellable = true)
    private static void neutralPOW(LivingEntity attacker, LivingEntity target,
                                   CallbackInfoReturnable<Boolean> ci) {
        // Without a target nothing is overridden.
        if (target == null) return;
        // A same-team prisoner is not caught here; it falls through to the prisoner rules below.
        if (attacker instanceof AbstractRecruitEntity
                && !Captive.prisoner(target)
                && attacker.m_5647_() != null
                && target.m_5647_() != null
                && attacker.m_5647_().m_5758_()
                        .equals(target.m_5647_().m_5758_())) {
            /* Recruits never attack non-prisoners of their own team. */
            ci.setReturnValue(false);
            return;
        }
        // This runs before the prisoner branch, so a locked attacker or a protected pair is
        // refused even against a prisoner.
        if (Captive.locked(attacker)
                || Diplomacy.protectedPair(attacker, target)) {
            ci.setReturnValue(false);
            return;
        }
        // Non-recruit targets, recruits that aren't prisoners, and attackers that aren't Mobs,
        // such as players, keep Recruits' answer.
        if (!(target instanceof AbstractRecruitEntity victim)
                || !Captive.prisoner(victim)
                || !(attacker instanceof Mob)) return;
        // Every clause must hold. The victim must not be friendlyOriginal with the attacker, and
        // the attacker must be an owned recruit whose Captive.data holds an "Execute" UUID equal
        // to the target's m_20148_(). m_20280_ must be at most 9.0, and the owner must be allowed
        // to manage the victim. For example, a matching recruit at 10.0 gets false.
        boolean execution = !CaptiveInteractions.friendlyOriginal(victim, attacker)
                && attacker instanceof AbstractRecruitEntity rec
                && rec.getOwnerUUID() != null
                && Captive.data(rec).m_128403_("Execute")
                && Captive.data(rec).m_128342_("Execute")
                        .equals(target.m_20148_())
                && rec.m_20280_(target) <= 9.0
                && Captive.mayManage(victim, rec.getOwnerUUID());
        // Here the target is a prisoner recruit and the attacker a Mob, so the result is always
        // forced and any failed clause blocks the attack.
        ci.setReturnValue(execution);
    }
}
