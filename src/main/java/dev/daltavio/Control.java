/*
 * Runs the per-tick battlefield logic for recruits as POWs and as their captors, with all shared
 * state kept in the captive data tag. tick runs liberation, silences recruits that are locked or
 * busy, and calls suspendAI, which swaps out their normal goals so that only CaptiveGoal remains.
 * It then puts back a saved posture once no task is left, rolls panic and mass rout, and moves
 * recruits through the panic, regroup and hostage states. CaptiveGoal moves prisoners by state or
 * by a player's order from order(), and has captors work through the tasks queued by queueTask and
 * advanced by finishTask.
 */
package dev.daltavio;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Battlefield control for POWs: panic, captive AI, captor tasks and movement orders. */
public final class Control {
    /**
     * Per-thread flag that internal sets around a task. While it is true, externalLock reports
     * false, so posture changes made from inside this class are not treated as outside changes to
     * a locked or busy recruit.
     */
    private static final ThreadLocal<Boolean> INTERNAL = ThreadLocal.withInitial(() -> false);

    /** Goals and targets stripped by {@link #suspendAI}, put back once the recruit is free again. */
    public static final class AiBackup {
        /**
         * Goal entries removed from the first selector. Each is re-added later with its own
         * priority and goal object.
         */
        final List<WrappedGoal> goals = new ArrayList<>();
        /**
         * Entries removed from the second selector. All of them are taken, because CaptiveGoal is
         * only kept in the first.
         */
        final List<WrappedGoal> targets = new ArrayList<>();
        /**
         * True from the strip until the restore. It makes each half of the swap run once per
         * transition, so a recruit that stays locked is not stripped again on later ticks.
         */
        boolean suspended;
    }
    /**
     * True when the captive data holds any of the six task keys. A busy recruit has its AI
     * suspended just like a locked one, and CaptiveGoal keeps running for it.
     */
    public static boolean busy(AbstractRecruitEntity recruit) {
        var data = Captive.data(recruit);
        return data.m_128403_("ReturnTask") || data.m_128403_("Execute") || data.m_128403_("EscortTask")
                || data.m_128403_("StoreTask") || data.m_128403_("RescueTask") || data.m_128403_("FreeCage");
    }

    /**
     * Strips the recruit's goals (except {@link CaptiveGoal}) and targets while it is
     * locked or busy, and restores them once it is neither.
     */
    public static void suspendAI(AbstractRecruitEntity recruit) {
        // Each recruit must also implement ControlledRecruit; otherwise the cast fails. The backup
        // lives on the entity itself, so every recruit keeps its own saved goals.
        AiBackup backup = ((ControlledRecruit) recruit).pow$getBackup();
        boolean active = Captive.locked(recruit) || busy(recruit);
        if (active && !backup.suspended) {
            backup.suspended = true;
            // Loops over a copy so that removing goals from the selector cannot disturb the loop.
            // CaptiveGoal stays in place because it is what drives the recruit while suspended.
            for (var goal : new ArrayList<>(recruit.f_21345_.m_148105_())) {
                if (!(goal.m_26015_() instanceof CaptiveGoal)) {
                    backup.goals.add(goal);
                    recruit.f_21345_.m_25363_(goal.m_26015_());
                }
            }
            for (var goal : new ArrayList<>(recruit.f_21346_.m_148105_())) {
                backup.targets.add(goal);
                recruit.f_21346_.m_25363_(goal.m_26015_());
            }
            // Clears the current targets and stops the current path, so nothing started by the
            // stripped goals carries on.
            recruit.m_6710_(null);
            recruit.m_6703_(null);
            recruit.m_21573_().m_26573_();
        } else if (!active && backup.suspended) {
            backup.suspended = false;
            // Goals come back in the order they were saved, each with its original priority. The
            // lists are then emptied so the next suspension starts from nothing.
            for (var goal : backup.goals) recruit.f_21345_.m_25352_(goal.m_26012_(), goal.m_26015_());
            for (var goal : backup.targets) recruit.f_21346_.m_25352_(goal.m_26012_(), goal.m_26015_());
            backup.goals.clear();
            backup.targets.clear();
        }
    }
    /**
     * Reports a lock only outside internal(), and only when looking up the entity's own id in its
     * level returns this same instance.
     */
    public static boolean externalLock(Entity entity) {
        return (Captive.locked(entity) || entity instanceof AbstractRecruitEntity recruit && busy(recruit))
                && !INTERNAL.get() && entity.m_9236_().m_6815_(entity.m_19879_()) == entity;
    }
    /**
     * Saves the previous flag and puts it back in finally. A nested call therefore leaves the flag
     * true until the outermost task returns, and the flag is reset even if the task throws.
     */
    public static void internal(Runnable task) {
        boolean old = INTERNAL.get();
        INTERNAL.set(true);
        try { task.run(); } finally { INTERNAL.set(old); }
    }
    /**
     * The box query is a coarse first pass; the squared-distance test then trims it to a sphere.
     * For radius 32, candidates up to 1024 squared distance are kept. The entity itself is
     * included when it is a live recruit.
     */
    public static List<AbstractRecruitEntity> nearby(Entity entity, double radius) {
        return entity.m_9236_().m_6443_(AbstractRecruitEntity.class, entity.m_20191_().m_82400_(radius),
                candidate -> candidate.m_6084_() && candidate.m_20280_(entity) <= radius * radius);
    }
    /**
     * Looks at every entity in the level. Each mob whose target is the victim has its targets
     * cleared and its path stopped.
     */
    public static void dropAggro(ServerLevel level, Entity victim) {
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Mob mob && mob.m_5448_() == victim) { mob.m_6710_(null); mob.m_6703_(null); mob.m_21573_().m_26573_(); }
        }
    }
    /**
     * Order matters here. suspendAI runs before the restoreTask check, so the goals are already
     * back when the saved posture is re-applied. The state read at the start is used for the rest
     * of the tick.
     */
    public static void tick(AbstractRecruitEntity recruit) {
        if (!recruit.m_6084_()) return;
        Liberation.tick(recruit);
        var data = Captive.data(recruit);
        Captive.State state = Captive.state(recruit);
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        if (Captive.locked(recruit) || busy(recruit)) { Captive.quiet(recruit); }
        suspendAI(recruit);
        if (!Captive.locked(recruit) && !busy(recruit) && data.m_128441_("TaskAggro")) restoreTask(recruit);
        // The truce is checked once every 20 ticks.
        if (recruit.f_19797_ % 20 == 0) Diplomacy.get(level).tickTruce(recruit);
        // Panic is only rolled in NORMAL state, every CHECK_TICKS ticks, below the PANIC_HEALTH
        // fraction of max health, and only if some threat exists.
        if (state == Captive.State.NORMAL && !busy(recruit) && recruit.f_19797_ % Settings.CHECK_TICKS.get() == 0
                && recruit.m_21223_() < recruit.m_21233_() * Settings.PANIC_HEALTH.get()) {
            // Null means nothing qualifies as a threat, and then no panic is rolled even at low
            // health.
            LivingEntity threat = nearestThreat(recruit);
            // The panic chance comes from Mechanics.scale, which is given the recruit's xp level
            // and the two level settings.
            if (threat != null && recruit.m_217043_().m_188500_() < Mechanics.scale(recruit.getXpLevel(), Settings.PANIC_LEVEL_ONE.get(), Settings.PANIC_LEVEL_TWENTY.get())) {
                Captive.remember(recruit);
                // max is clamped to at least min, so the random bound max - min + 1 is never below
                // 1. For example, min 100 and max 60 give max 100 and a bound of 1.
                int min = Settings.PANIC_MIN.get(), max = Math.max(min, Settings.PANIC_MAX.get());
                data.m_128356_("PanicUntil", level.m_46467_() + min + recruit.m_217043_().m_188503_(max - min + 1));
                // Flees straight away from the threat in the horizontal plane. A near-zero vector,
                // as when recruit and threat share a column, is replaced by +X so that normalising
                // still gives a direction. The distance is 20 blocks plus a random offset.
                Vec3 away = recruit.m_20182_().m_82546_(threat.m_20182_()).m_82542_(1, 0, 1);
                if (away.m_82556_() < .001) away = new Vec3(1, 0, 0);
                Vec3 dest = recruit.m_20182_().m_82549_(away.m_82541_().m_82490_(20 + recruit.m_217043_().m_188503_(11)));
                data.m_128347_("FleeX", dest.f_82479_); data.m_128347_("FleeY", dest.f_82480_); data.m_128347_("FleeZ", dest.f_82481_);
                // State is set to PANIC before massRout, so this recruit already counts among the
                // squad's panicked members.
                Captive.state(recruit, Captive.State.PANIC); Captive.quiet(recruit);
                recruit.m_5496_(SoundEvents.f_12506_, 1, 1.3f);
                Audit.panic(recruit, false);
                massRout(recruit);
            }
        } else if (state == Captive.State.PANIC) {
            // Every 20 ticks, particles appear two blocks above the recruit. Once the stored
            // PanicUntil time is reached it switches to REGROUP, and CaptiveGoal then leads it
            // back.
            if (recruit.f_19797_ % 20 == 0) level.m_8767_(ParticleTypes.f_123792_, recruit.m_20185_(), recruit.m_20186_()+2, recruit.m_20189_(), 2, .2, .2, .2, 0);
            if (level.m_46467_() >= data.m_128454_("PanicUntil")) Captive.state(recruit, Captive.State.REGROUP);
        } else if (state == Captive.State.REGROUP && recruit.getOwner() != null && recruit.m_20280_(recruit.getOwner()) < 16) Captive.restore(recruit);
        else if (state == Captive.State.SURRENDERED && recruit.f_19797_ % 40 == 0 && !data.m_128403_("Captor")) {
            // Enough nearby monsters take an unclaimed surrendered recruit hostage, led by the closest one.
            var hostiles = level.m_6443_(Monster.class, recruit.m_20191_().m_82400_(8),
                    hostile -> hostile.m_6084_() && hostile.m_20280_(recruit) < 64);
            // The closest hostile's UUID is stored as Hostile, and CaptiveGoal follows that
            // entity. Recruits that already have a Captor are never taken.
            if (hostiles.size() >= Settings.HOSTAGE_COUNT.get()) {
                hostiles.sort(Comparator.comparingDouble(recruit::m_20280_));
                data.m_128362_("Hostile", hostiles.get(0).m_20148_()); Captive.state(recruit, Captive.State.HOSTAGE);
            }
        }
        // Hostages and surrendered recruits despawn once the nearest player is over 128 blocks away.
        if ((state == Captive.State.HOSTAGE || state == Captive.State.SURRENDERED) && recruit.f_19797_ % 20 == 0) {
            // If no player is found, nothing happens.
            Player near = level.m_45930_(recruit, -1);
            // 16384 is 128 squared. When m_8077_ is true the recruit is kept however far away
            // players are.
            if (near != null && near.m_20280_(recruit) > 16384 && !recruit.m_8077_()) recruit.m_146870_();
        }
    }
    /**
     * A candidate within 32 blocks is a threat if it is alive, not a prisoner, not in a protected
     * pair, and one of these: the recruit's own target, a mob targeting the recruit, or its last
     * attacker within the past 100 ticks. The current target is added even when it lies outside
     * the box. Returns the nearest threat, or null.
     */
    private static LivingEntity nearestThreat(AbstractRecruitEntity recruit) {
        var threats = recruit.m_9236_().m_6443_(LivingEntity.class, recruit.m_20191_().m_82400_(32),
                candidate -> candidate != recruit && candidate.m_6084_() && !Captive.prisoner(candidate)
                        && !Diplomacy.protectedPair(recruit, candidate)
                        && (candidate == recruit.m_5448_()
                        || candidate instanceof Mob mob && mob.m_5448_() == recruit
                        || candidate == recruit.m_21188_() && recruit.f_19797_ - recruit.m_21213_() < 100));
        LivingEntity current = recruit.m_5448_();
        if (current != null && current.m_6084_() && !Captive.prisoner(current)
                && !Diplomacy.protectedPair(recruit, current) && !threats.contains(current)) threats.add(current);
        return threats.stream().min(Comparator.comparingDouble(recruit::m_20280_)).orElse(null);
    }
    private static void massRout(AbstractRecruitEntity recruit) {
        // The squad is every recruit within 32 blocks with the same owner UUID, group and m_5647_
        // value, the caller included.
        List<AbstractRecruitEntity> squad = nearby(recruit, 32).stream()
                .filter(member -> Objects.equals(member.getOwnerUUID(), recruit.getOwnerUUID())
                        && Objects.equals(member.getGroup(), recruit.getGroup())
                        && Objects.equals(member.m_5647_(), recruit.m_5647_())).toList();
        var panicked = new ArrayList<>(squad.stream().filter(member -> Captive.state(member) == Captive.State.PANIC).toList());
        // Once Mechanics.rout accepts the panicked-to-squad ratio, each panicked member rolls
        // separately for surrender. Its chance is scaled by its own xp level, so some may keep
        // fleeing.
        if (Mechanics.rout(panicked.size(), squad.size(), Settings.ROUT_RATIO.get())) {
            Audit.panic(recruit, true);
            for (AbstractRecruitEntity victim : panicked) if (victim.m_217043_().m_188500_() < Mechanics.scale(victim.getXpLevel(), Settings.ROUT_LEVEL_ONE.get(), Settings.ROUT_LEVEL_TWENTY.get())) Captive.surrender(victim, null);
        }
    }
    /** Goal that drives locked or busy POWs. */
    public static final class CaptiveGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        /**
         * Claims every flag. It is the one goal that suspendAI leaves in place.
         */
        public CaptiveGoal(AbstractRecruitEntity recruit) { this.recruit = recruit; m_7021_(EnumSet.allOf(Flag.class)); }
        /**
         * Starts and continues only while the recruit is locked or busy, so it yields by itself
         * once both end.
         */
        @Override public boolean m_8036_() { return Captive.locked(recruit) || busy(recruit); }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public boolean m_6767_() { return false; }
        @Override public boolean m_183429_() { return true; }
        @Override public void m_8056_() { recruit.m_21573_().m_26573_(); }
        @Override public void m_8041_() { recruit.m_21573_().m_26573_(); }
        @Override public void m_8037_() {
            // The per-tick work runs only every 10th tick; the state branches below rely on that
            // pace.
            if (recruit.f_19797_ % 10 != 0) return;
            var data = Captive.data(recruit); ServerLevel level = (ServerLevel) recruit.m_9236_(); Captive.State state = Captive.state(recruit);
            // A NORMAL recruit here is busy as a captor. Liberation gets the first chance, and the
            // queued task runs only if Liberation.task returns false.
            if (state == Captive.State.NORMAL) { if (!Liberation.task(recruit)) task(recruit); return; }
            // A player's movement order overrides the state-based movement for prisoners.
            if (Captive.prisoner(recruit) && movementOrder(recruit)) return;
            if (state == Captive.State.PANIC) Navigation.move(recruit, new Vec3(data.m_128459_("FleeX"), data.m_128459_("FleeY"), data.m_128459_("FleeZ")), 1.25);
            else if (state == Captive.State.REGROUP) {
                Entity target = recruit.getOwner();
                // With no owner, the recruit goes to the first unlocked squadmate within 64
                // blocks. It is restored once within 4 blocks, which is 16 squared.
                if (target == null) target = nearby(recruit, 64).stream().filter(member -> member != recruit && Objects.equals(member.getOwnerUUID(), recruit.getOwnerUUID()) && !Captive.locked(member)).findFirst().orElse(null);
                if (target != null) {
                    if (recruit.m_20280_(target) < 16) Captive.restore(recruit);
                    else recruit.m_21573_().m_5624_(target, 1);
                }
            } else if (state == Captive.State.SHACKLED || state == Captive.State.HOSTAGE) {
                // While its escort's StoreTask still names this recruit, a shackled prisoner walks
                // to the cage approach spot. Otherwise the stale StoreApproach key is removed and
                // the usual leading applies.
                if (state == Captive.State.SHACKLED && data.m_128441_("StoreApproach")) {
                    BlockPos approach = BlockPos.m_122022_(data.m_128454_("StoreApproach"));
                    Entity leader = data.m_128403_("Leader") ? level.m_8791_(data.m_128342_("Leader")) : null;
                    if (leader instanceof AbstractRecruitEntity escort && Captive.data(escort).m_128403_("StoreTask") && Captive.data(escort).m_128342_("StoreTask").equals(recruit.m_20148_())) {
                        recruit.m_21573_().m_26519_(approach.m_123341_()+.5, approach.m_123342_(), approach.m_123343_()+.5, Liberation.speed(recruit));
                        return;
                    }
                    data.m_128473_("StoreApproach");
                }
                // The lead comes from Hostile for hostages, and from Previous, else Leader, for
                // shackled prisoners. Previous chains a prisoner behind another shackled one. When
                // that one is gone or no longer shackled, Previous is dropped, and the next pass
                // falls back to Leader.
                String key = state == Captive.State.HOSTAGE ? "Hostile" : data.m_128403_("Previous") ? "Previous" : "Leader";
                Entity lead = data.m_128403_(key) ? level.m_8791_(data.m_128342_(key)) : null;
                if (lead == null || !lead.m_6084_() || (key.equals("Previous") && Captive.state(lead) != Captive.State.SHACKLED)) {
                    recruit.m_21573_().m_26573_();
                    if (state == Captive.State.SHACKLED && key.equals("Previous")) data.m_128473_("Previous");
                } else if (recruit.m_20280_(lead) > 4) recruit.m_21573_().m_5624_(lead, state == Captive.State.SHACKLED ? Liberation.speed(recruit) : 1);
                else recruit.m_21573_().m_26573_();
            } else recruit.m_21573_().m_26573_();
        }
    }
    private static void task(AbstractRecruitEntity recruit) {
        var data = Captive.data(recruit);
        // Keys are checked in a fixed order: ReturnTask, Execute, EscortTask, then StoreTask. The
        // first one present is served.
        String key = data.m_128403_("ReturnTask") ? "ReturnTask" : data.m_128403_("Execute") ? "Execute" : data.m_128403_("EscortTask") ? "EscortTask" : "StoreTask";
        long now = recruit.m_9236_().m_46467_();
        // Each victim gets a deadline 1200 ticks after first being served. finishTask clears
        // TaskUntil, so the next queued victim starts a fresh one.
        if (!data.m_128441_("TaskUntil")) data.m_128356_("TaskUntil", now + 1200);
        if (now > data.m_128454_("TaskUntil")) { notifyOwner(recruit, "[Recruits] Captive order timed out; no accessible route."); finishTask(recruit, key); return; }
        ServerLevel level = (ServerLevel) recruit.m_9236_(); Entity entity = data.m_128403_(key) ? level.m_8791_(data.m_128342_(key)) : null;
        // An invalid victim, or a captor without the right to manage it, ends the task. finishTask
        // then moves on to the next queued victim.
        if (!(entity instanceof AbstractRecruitEntity victim) || !victim.m_6084_() || !Captive.prisoner(victim) || recruit.getOwnerUUID() == null || !(Captive.mayManage(victim, recruit.getOwnerUUID()) || CaptiveInteractions.friendlyOriginal(victim, recruit))) { finishTask(recruit, key); return; }
        // A friendly original is walked to within 3 blocks (9 squared) and handed back, whatever
        // the key.
        if (CaptiveInteractions.friendlyOriginal(victim, recruit)) {
            if (recruit.m_20280_(victim) > 9) Navigation.move(recruit, victim.m_20182_(), 1);
            else { CaptiveInteractions.returnFriendly(victim, recruit); finishTask(recruit, key); }
            return;
        }
        // ReturnTask only serves the friendly case above, so here it just finishes.
        if (key.equals("ReturnTask")) { finishTask(recruit, key); return; }
        if (key.equals("StoreTask")) { storeTask(recruit, victim); return; }
        // An already shackled POW needs no escort order.
        if (key.equals("EscortTask") && Captive.state(victim) == Captive.State.SHACKLED) { finishTask(recruit, key); return; }
        // Protected pairs cannot be executed.
        if (key.equals("Execute") && Diplomacy.protectedPair(recruit, victim)) { finishTask(recruit, key); return; }
        // Beyond 2 blocks the captor approaches and jumps when f_19862_ is set. ShackleStarted is
        // cleared so the 20-tick shackle wait restarts once it is back in reach.
        if (recruit.m_20280_(victim) > 4) { data.m_128473_("ShackleStarted"); Navigation.move(recruit, victim.m_20182_(), 1); if (recruit.f_19862_) recruit.m_21569_().m_24901_(); return; }
        if (key.equals("EscortTask")) {
            recruit.m_21573_().m_26573_();
            recruit.m_21563_().m_24960_(victim, 30, 30);
            recruit.m_6674_(InteractionHand.MAIN_HAND);
            // The first pass in reach only records the start time. Shackling happens after 20
            // ticks; since the goal acts every 10 ticks, that is two or three passes later.
            if (!data.m_128441_("ShackleStarted")) {
                data.m_128356_("ShackleStarted", level.m_46467_());
                return;
            }
            if (level.m_46467_() - data.m_128454_("ShackleStarted") < 20) return;
            data.m_128473_("ShackleStarted");
            CaptiveInteractions.shackle(victim, recruit, recruit.getOwnerUUID());
            finishTask(recruit, key);
        } else {
            // Executions.hurt is applied on each pass until the victim dies. The kill gives the
            // executioner 5 xp. Allies of the same owner within 32 blocks, except those tagged
            // aggressive or merciless, lose the MORALE_LOSS share of their morale; 80 with a loss
            // of 0.25 becomes 60.
            Executions.hurt(recruit, victim);
            if (!victim.m_6084_()) {
                recruit.addXp(5); recruit.checkLevel();
                for (AbstractRecruitEntity ally : nearby(recruit, 32)) if (Objects.equals(ally.getOwnerUUID(), recruit.getOwnerUUID()) && !ally.m_19880_().contains("daltavio:aggressive") && !ally.m_19880_().contains("daltavio:merciless")) ally.setMoral((float) (ally.getMorale()*(1-Settings.MORALE_LOSS.get())));
                finishTask(recruit, key);
            }
        }
    }
    public static void queueTask(AbstractRecruitEntity recruit, String key, UUID victim) {
        var data = Captive.data(recruit);
        // Posture is saved only when no save exists, so queuing several tasks keeps the posture
        // from before the first one.
        if (!data.m_128441_("TaskAggro")) {
            // Save the recruit's posture once so restoreTask can put it back.
            SquadOrders.remember(recruit);
            data.m_128405_("TaskAggro", recruit.getState());
            data.m_128405_("TaskFollow", recruit.getFollowState());
            data.m_128379_("TaskListen", recruit.getListen());
            data.m_128379_("TaskPickup", recruit.m_21531_());
        }
        // The first victim goes straight into the key; later ones are added to the end of a string
        // list under key + "Queue".
        if (!data.m_128403_(key)) data.m_128362_(key, victim);
        else {
            ListTag queue = data.m_128437_(key + "Queue", 8); queue.add(StringTag.m_129297_(victim.toString())); data.m_128365_(key + "Queue", queue);
        }
    }
    /**
     * Ends the current victim for a key and moves the next one up from its queue.
     */
    public static void finishTask(AbstractRecruitEntity recruit, String key) {
        CompoundTag data = Captive.data(recruit);
        if (key.equals("StoreTask")) {
            if (data.m_128441_("StoreCage")) {
                var cage = CageBlock.cage(recruit.m_9236_(), BlockPos.m_122022_(data.m_128454_("StoreCage")));
                // A cage reservation is released only if this recruit holds it, so another
                // escort's claim is left alone.
                if (cage != null && recruit.m_20148_().equals(cage.reservedBy)) cage.reservedBy = null;
            }
            Entity victim = data.m_128403_(key) ? ((ServerLevel) recruit.m_9236_()).m_8791_(data.m_128342_(key)) : null;
            if (victim != null) Captive.data(victim).m_128473_("StoreApproach");
            data.m_128473_("StoreCage"); data.m_128473_("StoreApproachPos"); data.m_128473_("StoreUntil");
        }
        data.m_128473_("ShackleStarted");
        data.m_128473_("TaskUntil"); data.m_128473_(key);
        // Takes the head of the queue. With a queue of [B, C], the key becomes B and the queue
        // [C]; the next finish sets C and removes the empty queue.
        ListTag queue = data.m_128437_(key + "Queue", 8); if (!queue.isEmpty()) { data.m_128362_(key, UUID.fromString(queue.m_128778_(0))); queue.remove(0); }
        if (queue.isEmpty()) data.m_128473_(key + "Queue");
    }
    private static void restoreTask(AbstractRecruitEntity recruit) {
        var data = Captive.data(recruit);
        // Re-apply the saved posture as an internal change.
        internal(() -> {
            recruit.setAggroState(data.m_128451_("TaskAggro"));
            // A saved follow state of 4 comes back as 3.
            recruit.setFollowState(data.m_128451_("TaskFollow") == 4 ? 3 : data.m_128451_("TaskFollow"));
            recruit.setListen(data.m_128471_("TaskListen"));
        });
        recruit.m_21553_(data.m_128471_("TaskPickup"));
        SquadOrders.resume(recruit);
        // Removing the saved keys makes restoreTask run once per batch of tasks. The StoreOrigin
        // keys are cleared here too, since finishTask leaves them.
        for (String k : List.of("TaskAggro", "TaskFollow", "TaskListen", "TaskPickup", "StoreOrigin", "StoreOriginX", "StoreOriginY", "StoreOriginZ")) data.m_128473_(k);
    }
    public static void order(ServerPlayer player, Network.Action action, UUID selected, BlockPos pos) {
        order(player, action, selected, pos, false);
    }
    public static void order(ServerPlayer player, Network.Action action, UUID selected, BlockPos pos, boolean groupOnly) {
        // A move target is rejected if either level check on the position fails, or if it is more
        // than 100 blocks (10000 squared) from the player.
        if (action == Network.Action.POW_MOVE && (!player.m_284548_().m_46739_(pos) || !player.m_284548_().m_46805_(pos) || player.m_20238_(Vec3.m_82512_(pos)) > 10000)) return;
        int count = 0;
        for (AbstractRecruitEntity recruit : nearby(player, 100)) {
            if (!Captive.mayManage(recruit, player.m_20148_())) continue;
            // Match the selected recruit, or the group (or former owner) a POW was parked under.
            if (!(!groupOnly && (selected.equals(new UUID(0,0)) || selected.equals(recruit.m_20148_()))
                    || Captive.data(recruit).m_128403_("FormerGroup") && selected.equals(Captive.data(recruit).m_128342_("FormerGroup"))
                    || !Captive.data(recruit).m_128403_("FormerGroup") && selected.equals(Captive.data(recruit).m_128403_("FormerOwner") ? Captive.data(recruit).m_128342_("FormerOwner") : new UUID(0,0)))) continue;
            // The player becomes Captor. The move position and follow target are stored for every
            // order type, and the current path is dropped so the new order takes effect at once.
            var data = Captive.data(recruit); data.m_128362_("Captor", player.m_20148_());
            data.m_128359_("PowOrder", action == Network.Action.POW_MOVE ? "move" : action == Network.Action.POW_FOLLOW ? "follow" : "halt");
            data.m_128356_("PowMove", pos.m_121878_()); data.m_128362_("PowFollow", player.m_20148_());
            recruit.m_21573_().m_26573_(); count++;
        }
        player.m_213846_(Component.m_237113_("[Recruits] Movement order issued to " + count + " POWs."));
    }
    private static boolean movementOrder(AbstractRecruitEntity recruit) {
        // Returns false when no order is set, so the caller goes on to its state-based movement.
        // Otherwise the order fully handles movement.
        var data = Captive.data(recruit); String order = data.m_128461_("PowOrder"); if (order.isEmpty()) return false;
        double speed = Captive.state(recruit) == Captive.State.SHACKLED ? Liberation.speed(recruit) : 1;
        if (order.equals("follow")) {
            Entity target = data.m_128403_("PowFollow") ? ((ServerLevel) recruit.m_9236_()).m_8791_(data.m_128342_("PowFollow")) : null;
            if (target != null && target.m_6084_() && recruit.m_20280_(target) > 4) recruit.m_21573_().m_5624_(target, speed);
            else recruit.m_21573_().m_26573_();
        } else if (order.equals("move")) {
            BlockPos pos = BlockPos.m_122022_(data.m_128454_("PowMove"));
            // Arrival within 1.5 blocks (2.25 squared) turns the order into halt, so the prisoner
            // stays put.
            if (recruit.m_20238_(Vec3.m_82539_(pos)) > 2.25) recruit.m_21573_().m_26519_(pos.m_123341_()+.5, pos.m_123342_(), pos.m_123343_()+.5, speed);
            else { data.m_128359_("PowOrder", "halt"); recruit.m_21573_().m_26573_(); }
        } else recruit.m_21573_().m_26573_();
        return true;
    }
    private static void storeTask(AbstractRecruitEntity recruit, AbstractRecruitEntity victim) {
        CompoundTag data = Captive.data(recruit), victimData = Captive.data(victim); ServerLevel level = (ServerLevel) recruit.m_9236_();
        // Goes ahead only while the victim is shackled and its Leader is this escort; otherwise
        // the store ends.
        if (Captive.state(victim) != Captive.State.SHACKLED || !victimData.m_128403_("Leader") || !victimData.m_128342_("Leader").equals(recruit.m_20148_())) { finishTask(recruit, "StoreTask"); return; }
        BlockPos origin = BlockPos.m_122022_(data.m_128454_("StoreOrigin"));
        Vec3 center = data.m_128441_("StoreOriginX") ? new Vec3(data.m_128459_("StoreOriginX"), data.m_128459_("StoreOriginY"), data.m_128459_("StoreOriginZ")) : Vec3.m_82539_(origin);
        // The batch is abandoned once the escort is more than 20 blocks from the store origin.
        if (recruit.m_20238_(center) > 400) { finishTask(recruit, "StoreTask"); return; }
        if (!data.m_128441_("StoreCage")) {
            CageBlockEntity best = null; double distance = Double.MAX_VALUE; BlockPos approach = null;
            // Pick the nearest free cage within 20 blocks that has a standable side to approach from.
            for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-20,-20,-20), origin.m_7918_(20,20,20))) {
                if (Vec3.m_82539_(pos).m_82557_(center) > 400) continue;
                if (!level.m_46805_(pos) || !(level.m_7702_(pos) instanceof CageBlockEntity cageEntity) || !Cages.available(cageEntity, recruit.m_20148_())) continue;
                for (BlockPos spot : List.of(pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_())) {
                    if (Vec3.m_82539_(spot).m_82557_(center) > 400) continue;
                    if (level.m_8055_(spot).m_60812_(level, spot).m_83281_()
                            && level.m_8055_(spot.m_7494_()).m_60812_(level, spot.m_7494_()).m_83281_()
                            && level.m_8055_(spot.m_7495_()).m_60783_(level, spot.m_7495_(), Direction.UP)) {
                        double dist = recruit.m_20238_(Vec3.m_82539_(pos));
                        if (dist < distance) { best = cageEntity; distance = dist; approach = spot.m_7949_(); }
                    }
                }
            }
            if (best == null) { notifyOwner(recruit, "Not enough free cages to store all POWs."); finishTask(recruit, "StoreTask"); return; }
            // Reserves the cage and sets a matching 1200-tick deadline, so the store and the
            // reservation lapse at the same time.
            best.reservedBy = recruit.m_20148_(); best.reservedUntil = level.m_46467_() + 1200;
            data.m_128356_("StoreCage", best.m_58899_().m_121878_()); data.m_128356_("StoreApproachPos", approach.m_121878_()); data.m_128356_("StoreUntil", level.m_46467_() + 1200);
        }
        BlockPos pos = BlockPos.m_122022_(data.m_128454_("StoreCage")); CageBlockEntity cage = CageBlock.cage(level, pos);
        // Stops if the cage is no longer empty or the deadline has passed.
        if (!Cages.empty(cage) || level.m_46467_() > data.m_128454_("StoreUntil")) { notifyOwner(recruit, "[Recruits] Cage storage canceled: cage unavailable or route timed out."); finishTask(recruit, "StoreTask"); return; }
        // Removing the victim's PowOrder stops movementOrder from overriding the approach.
        // StoreApproach then has CaptiveGoal lead the victim to the spot.
        BlockPos approachPos = BlockPos.m_122022_(data.m_128454_("StoreApproachPos")); victimData.m_128473_("PowOrder"); victimData.m_128356_("StoreApproach", approachPos.m_121878_());
        // The escort waits while the victim is more than 4 blocks away (16 squared), then heads
        // slowly to the approach spot.
        if (recruit.m_20280_(victim) > 16) recruit.m_21573_().m_26573_();
        else recruit.m_21573_().m_26519_(approachPos.m_123341_()+.5, approachPos.m_123342_(), approachPos.m_123343_()+.5, 0.5);
        if (Cages.store(recruit, victim, cage)) { recruit.m_6674_(InteractionHand.MAIN_HAND); finishTask(recruit, "StoreTask"); }
    }
    private static void notifyOwner(AbstractRecruitEntity recruit, String message) {
        // Only an online owner is told.
        ServerPlayer player = ((ServerLevel) recruit.m_9236_()).m_7654_().m_6846_().m_11259_(recruit.getOwnerUUID());
        // The cage shortage warning is sent at most once per 100 ticks per player, with the time
        // kept in the player's persistent data. Every other message is always sent.
        if (player != null && message.equals("Not enough free cages to store all POWs.")) {
            long now = recruit.m_9236_().m_46467_();
            CompoundTag data = player.getPersistentData();
            if (data.m_128454_("PowCageWarning") > now) return;
            data.m_128356_("PowCageWarning", now + 100);
        }
        if (player != null) player.m_213846_(Component.m_237113_(message));
    }
}
