/*
 * Lets a recruit kill a prisoner it may manage, and marks that hit so isExecution can recognise it
 * while it is being applied.
 */
package dev.daltavio;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class Executions {

  private record Pair(AbstractRecruitEntity actor, AbstractRecruitEntity victim) {}

  // The execution currently being carried out on this thread, if any
  private static final ThreadLocal<Pair> CURRENT = new ThreadLocal<>();

  public static boolean isExecution(DamageSource source, LivingEntity target) {
    var pair = CURRENT.get();
    // Matching is by identity: the same actor must be both causing and direct source, and the same
    // victim must be hit.
    return pair != null
        && pair.victim == target
        && pair.actor == source.m_7639_()
        && pair.actor == source.m_7640_();
  }

  public static boolean hurt(AbstractRecruitEntity actor, AbstractRecruitEntity victim) {
    if (CaptiveInteractions.returnFriendly(victim, actor)) return false;
    if (!Captive.prisoner(victim)
        || actor.getOwnerUUID() == null
        || !Captive.mayManage(victim, actor.getOwnerUUID())
        || actor.m_20280_(victim) > 9
        || Diplomacy.protectedPair(actor, victim)) {
      return false;
    }
    // The previous pair is restored afterwards, so a nested execution does not erase the outer
    // one.
    var previous = CURRENT.get();
    CURRENT.set(new Pair(actor, victim));
    try {
      // Float.MAX_VALUE is passed as the damage amount.
      return victim.m_6469_(actor.m_269291_().m_269333_(actor), Float.MAX_VALUE);
    } finally {
      if (previous == null) CURRENT.remove();
      else CURRENT.set(previous);
    }
  }
}
