/*
 * Enforces the captive, truce and team rules for recruits by listening to Forge events and
 * cancelling or clearing actions that would break them. A server tick sweep once per second
 * expires diplomacy state and clears targets already held, while the target, attack and damage
 * handlers filter new aggression as it happens. Deaths free or surrender hostages tied to the dead
 * entity and drop any overflow items a recruit had stored. Player interactions with recruits are
 * handled in a fixed order: friendly return, shackling, shearing, then blocking locked recruits.
 */
package dev.daltavio;

import com.talhanation.recruits.RecruitEvent;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Events {

  @SubscribeEvent
  public void serverTick(TickEvent.ServerTickEvent e) {
    // Only the END phase is handled, so the work runs once per tick.
    if (e.phase != TickEvent.Phase.END) return;
    var server = ServerLifecycleHooks.getCurrentServer();
    // Runs once per second (every 20 ticks)
    if (server == null || server.m_129783_().m_46467_() % 20 != 0) return;

    // Expiry is run once per second, before the target sweep in the same pass.
    Diplomacy.get(server.m_129783_()).expire(server);

    // Drop targets that are no longer valid (prisoners, teammates, protected pairs)
    for (var level : server.m_129785_()) {
      for (var entity : level.m_8583_()) {
        // These are the conditions target() uses, minus its locked and busy checks, applied to
        // targets a mob already holds, since target() only sees new ones.
        if (entity instanceof Mob mob
            && mob.m_5448_() != null
            && (Captive.prisoner(mob.m_5448_())
                || friendlyTarget(mob, mob.m_5448_())
                || Diplomacy.protectedPair(mob, mob.m_5448_()))) {
          // All three resets are applied together to the same mob.
          mob.m_6710_(null);
          mob.m_6703_(null);
          mob.m_21573_().m_26573_();
        }
      }
    }
  }

  /**
   * True only when the attacker is a recruit, the target is not a prisoner, and both m_5647_
   * values exist with equal m_5758_ results; a non-recruit attacker always gives false, and
   * prisoners are left to the separate prisoner checks.
   */
  private static boolean friendlyTarget(LivingEntity attacker, LivingEntity target) {
    return attacker instanceof AbstractRecruitEntity
        && !Captive.prisoner(target)
        && attacker.m_5647_() != null
        && target.m_5647_() != null
        && attacker.m_5647_().m_5758_().equals(target.m_5647_().m_5758_());
  }

  @SubscribeEvent
  public void promote(RecruitEvent.Promoted e) {
    // A locked recruit cannot be promoted.
    if (Captive.locked(e.getRecruit())) e.setCanceled(true);
  }

  @SubscribeEvent
  public void join(EntityJoinLevelEvent e) {
    // Only the server side is handled.
    if (e.getLevel().m_5776_()) return;
    if (e.getEntity() instanceof ItemEntity item && item.m_32055_().m_150930_(PowMod.CAGED_SLAVE.get())) {
      item.m_149678_();
    }
    // Install the captive goal once, ahead of every other goal
    if (e.getEntity() instanceof AbstractRecruitEntity r
        && r.f_21345_.m_148105_().stream()
            .noneMatch(g -> g.m_26015_() instanceof Control.CaptiveGoal)) {
      // The noneMatch check keeps a second goal from being added when the same recruit joins a
      // level again.
      r.f_21345_.m_25352_(-100, new Control.CaptiveGoal(r));
    }
  }

  @SubscribeEvent
  public void tick(LivingEvent.LivingTickEvent e) {
    // Control.tick runs only for recruits in a ServerLevel.
    if (e.getEntity() instanceof AbstractRecruitEntity r && r.m_9236_() instanceof ServerLevel) {
      Control.tick(r);
    }
  }

  @SubscribeEvent
  public void target(LivingChangeTargetEvent e) {
    var t = e.getNewTarget();
    // A null new target, which clears the target, is always allowed; any other target is removed
    // if the entity is locked, a busy recruit, or the pair is a prisoner, same-team or protected
    // case.
    if (t != null
        && (Captive.locked(e.getEntity())
            || e.getEntity() instanceof AbstractRecruitEntity r && Control.busy(r)
            || Captive.prisoner(t)
            || friendlyTarget(e.getEntity(), t)
            || Diplomacy.protectedPair(e.getEntity(), t))) {
      e.setNewTarget(null);
    }
  }

  /**
   * HIGHEST priority lets these cancellations happen before lower-priority listeners see the
   * attack.
   */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public void attack(LivingAttackEvent e) {
    var source = e.getSource().m_7639_();
    if (e.getEntity() instanceof AbstractRecruitEntity victim) {
      // A prisoner hit by a player or recruit is cancelled when returnFriendly reports it handled
      // the contact.
      if (Captive.prisoner(victim)
          && (source instanceof Player || source instanceof AbstractRecruitEntity)
          && CaptiveInteractions.returnFriendly(victim, source)) {
        e.setCanceled(true);
        return;
      }
    }
    // A locked attacker cannot land any hit.
    if (source instanceof LivingEntity && Captive.locked(source)) {
      e.setCanceled(true);
      return;
    }
    // Players are left out here; their damage instead reaches damaged(), which breaks the truce.
    if (source != null
        && !(source instanceof Player)
        && Diplomacy.protectedPair(source, e.getEntity())) {
      e.setCanceled(true);
      return;
    }
    // Mobs may only hurt prisoners when carrying out an ordered execution at close range
    if (Captive.prisoner(e.getEntity()) && source instanceof Mob mob) {
      // Execution needs the mob itself as the direct source, not a projectile, the same distance
      // limit of 9 that Executions.hurt uses, and a recruit whose "Execute" UUID matches this
      // victim.
      var execution =
          e.getSource().m_7640_() == mob
              && mob.m_20280_(e.getEntity()) <= 9
              && mob instanceof AbstractRecruitEntity
              && Captive.data(mob).m_128403_("Execute")
              && Captive.data(mob).m_128342_("Execute").equals(e.getEntity().m_20148_());
      if (!execution) e.setCanceled(true);
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public void damaged(LivingDamageEvent e) {
    // LOWEST priority sees the amount after other listeners changed it, so a hit reduced to zero
    // breaks no truce.
    if (e.getAmount() > 0 && e.getSource().m_7639_() instanceof Player p) {
      Diplomacy.breakTruce(p, e.getEntity());
    }
  }

  @SubscribeEvent
  public void died(LivingDeathEvent e) {
    if (!(e.getEntity().m_9236_() instanceof ServerLevel level)) return;
    Liberation.captorFailed(e.getEntity());
    var killer = e.getSource().m_7639_();
    // Every entity in the level is scanned for hostages whose "Hostile" UUID names the entity that
    // died.
    for (var entity : level.m_8583_()) {
      if (entity instanceof AbstractRecruitEntity r
          && Captive.state(r) == Captive.State.HOSTAGE
          && Captive.data(r).m_128403_("Hostile")
          && Captive.data(r).m_128342_("Hostile").equals(e.getEntity().m_20148_())) {
        var owner = r.getOwnerUUID();
        // The hostage is rescued only when the killer resolves to the hostage's owner; otherwise
        // the tag is dropped and it becomes SURRENDERED.
        if (owner != null && owner.equals(Diplomacy.owner(killer))) {
          Captive.rescue(r);
        } else {
          Captive.data(r).m_128473_("Hostile");
          Captive.state(r, Captive.State.SURRENDERED);
        }
      }
    }
    if (e.getEntity() instanceof AbstractRecruitEntity r) {
      // Each stored overflow stack is dropped once, and its key is removed so it cannot be dropped
      // again.
      for (var key : List.of("MainOverflow", "OffOverflow")) {
        if (Captive.data(r).m_128441_(key)) {
          r.m_19983_(
              ItemStack.m_41712_(Captive.data(r).m_128469_(key)));
          Captive.data(r).m_128473_(key);
        }
      }
    }
  }

  @SubscribeEvent
  public void interact(PlayerInteractEvent.EntityInteract e) {
    if (!(e.getTarget() instanceof AbstractRecruitEntity r)) return;
    if (Captive.prisoner(r)
        && e.getEntity() instanceof ServerPlayer p
        && CaptiveInteractions.returnFriendly(r, p)) {
      e.setCanceled(true);
      e.setCancellationResult(InteractionResult.SUCCESS);
      return;
    }
    if (e.getItemStack().m_150930_(Items.f_42655_) && Captive.prisoner(r)) {
      var success =
          e.getEntity() instanceof ServerPlayer p
              && CaptiveInteractions.shackle(r, p, p.m_20148_());
      e.setCanceled(true);
      // Where the level's f_46443_ flag is set, SUCCESS is reported even though no shackle was
      // applied there.
      e.setCancellationResult(
          success || e.getLevel().f_46443_
              ? InteractionResult.SUCCESS
              : InteractionResult.FAIL);
      // One item is consumed only on success and only when m_7500_ is false.
      if (success && !e.getEntity().m_7500_()) e.getItemStack().m_41774_(1);
      return;
    }
    if (e.getItemStack().m_150930_(Items.f_42574_)
        && e.getEntity() instanceof ServerPlayer p
        && Liberation.shear(p, r)) {
      e.getItemStack().m_41622_(1, p, x -> x.m_21190_(e.getHand()));
      e.setCanceled(true);
      e.setCancellationResult(InteractionResult.SUCCESS);
      return;
    }
    // Any remaining interaction with a locked recruit is swallowed; only the iron cage item does
    // anything.
    if (!Captive.locked(r)) return;
    e.setCanceled(true);
    e.setCancellationResult(InteractionResult.SUCCESS);
    if (e.getEntity() instanceof ServerPlayer p
        && e.getItemStack().m_150930_(PowMod.IRON_CAGE.get())) {
      Cages.capture(p, r, e.getItemStack());
    }
  }

  @SubscribeEvent
  public void precise(PlayerInteractEvent.EntityInteractSpecific e) {
    if (e.getTarget() instanceof AbstractRecruitEntity r && Captive.locked(r)) {
      e.setCanceled(true);
      // PASS is returned here, unlike the SUCCESS results in interact().
      e.setCancellationResult(InteractionResult.PASS);
    }
  }

  @SubscribeEvent
  public void track(PlayerEvent.StartTracking e) {
    if (e.getEntity() instanceof ServerPlayer p && e.getTarget() instanceof AbstractRecruitEntity r) {
      // A player that begins tracking a recruit gets its state sent through Network.syncTo.
      Network.syncTo(r, p);
    }
  }
}
