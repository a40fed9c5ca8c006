/*
 * Frees captive recruits and tracks the timers that decide when they may be freed. It tests
 * whether a player is on a captor's or former owner's side, turns shackled prisoners into
 * surrendered ones, hands prisoners back to their former owner and group, and runs the soldier
 * tasks that rescue them or empty cages. All state lives in the per-recruit tag from Captive.data,
 * under keys such as Leader, Captor, FormerOwner, UnguardedSince and RescueUnlockAt. tick sets the
 * rescue lock and tracks how long a surrendered prisoner has gone unguarded, and eligible and
 * eligibleForRecruit test both timers. order queues RescueTask or FreeCage tasks on soldiers, and
 * task advances one step of such a task per call until finish ends it.
 */
package dev.daltavio;

import com.mojang.authlib.GameProfile;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public final class Liberation {
    /**
     * Fixed id of the escort speed modifier. unshackle and restoreOriginal remove it by this id,
     * and speed removes it before adding it again, so a recruit carries at most one copy.
     */
    private static final UUID SPEED = UUID.fromString("88f4cfc0-3306-4d34-a7c0-991370a31069");

    /**
     * True when the player is the owner or shares a team with the owner. An online owner is
     * checked through the player's alliance test against that player. An offline owner is matched
     * by comparing, by reference, the scoreboard team listed for its cached profile name with the
     * player's team. A null owner, an uncached profile or a missing team gives false.
     */
    public static boolean sameOwnerTeam(Player player, UUID owner) {
        if (owner == null) return false;
        if (owner.equals(player.m_20148_())) return true;
        ServerPlayer online = ((ServerLevel) player.m_9236_()).m_7654_().m_6846_().m_11259_(owner);
        if (online != null) return player.m_7307_(online);
        Optional<GameProfile> profile = ((ServerLevel) player.m_9236_()).m_7654_().m_129927_().m_11002_(owner);
        PlayerTeam team = profile.isPresent() ? player.m_9236_().m_6188_().m_83500_(profile.get().getName()) : null;
        return team != null && team == player.m_5647_();
    }

    /**
     * True if the player is the stored FormerOwner, or the player's team id equals FormerTeamId. A
     * player with no team can only pass through the FormerOwner test.
     */
    public static boolean friendlyOriginal(AbstractRecruitEntity recruit, Player player) {
        var data = Captive.data(recruit);
        return data.m_128403_("FormerOwner") && data.m_128342_("FormerOwner").equals(player.m_20148_())
                || player.m_5647_() != null && player.m_5647_().m_5758_().equals(data.m_128461_("FormerTeamId"));
    }

    /**
     * Turns a shackled prisoner into a surrendered one. It drops the escort keys, stops its path
     * and removes the escort speed modifier. It also stamps UnguardedSince with the current game
     * time, so the unguarded timer runs from this moment until tick finds a guard.
     */
    public static void unshackle(AbstractRecruitEntity recruit) {
        CompoundTag data = Captive.data(recruit);
        for (String key : List.of("Leader", "Previous", "StoreApproach", "PowOrder")) data.m_128473_(key);
        recruit.m_21455_(true, false);
        recruit.m_21573_().m_26573_();
        AttributeInstance speed = recruit.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(SPEED);
        Captive.state(recruit, Captive.State.SURRENDERED);
        data.m_128356_("UnguardedSince", recruit.m_9236_().m_46467_());
    }

    /**
     * Unshackles each shackled prisoner within 64 blocks that is the clicked recruit itself or is
     * led by it, but only when the player is on that prisoner's Captor side. Even the clicked
     * recruit must have a Leader stored. Returns true if at least one prisoner was freed.
     */
    public static boolean shear(ServerPlayer player, AbstractRecruitEntity clicked) {
        int count = 0;
        for (AbstractRecruitEntity prisoner : Control.nearby(clicked, 64.0)) {
            CompoundTag data = Captive.data(prisoner);
            if (Captive.state(prisoner) == Captive.State.SHACKLED && data.m_128403_("Leader")
                    && (prisoner == clicked || data.m_128342_("Leader").equals(clicked.m_20148_()))
                    && data.m_128403_("Captor") && sameOwnerTeam(player, data.m_128342_("Captor"))) {
                unshackle(prisoner);
                count++;
            }
        }
        return count > 0;
    }

    /**
     * Hands a prisoner back to its FormerOwner and, if still valid, its FormerGroup. reward sets
     * morale to 100 and adds one XP level below level 20. detached adds one to the owner's unit
     * count. With no former owner, the recruit stays unowned and rejoins the scoreboard team named
     * by FormerTeamId, if that team still exists.
     */
    public static void restoreOriginal(AbstractRecruitEntity recruit, boolean reward, boolean detached) {
        CompoundTag data = Captive.data(recruit);
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        UUID owner = data.m_128403_("FormerOwner") ? data.m_128342_("FormerOwner") : null;
        UUID group = data.m_128403_("FormerGroup") ? data.m_128342_("FormerGroup") : null;
        RecruitsGroup known = group == null ? null : RecruitEvents.recruitsGroupsManager.getGroup(group);
        // The group is kept only if the manager still knows it and it belongs to the same owner.
        // For example, a deleted group or one now held by another player leaves the recruit
        // ungrouped, and addMember below is skipped.
        if (known == null || !Objects.equals(known.getPlayerUUID(), owner)) group = null;

        recruit.m_21455_(true, false);
        recruit.m_21051_(Attributes.f_22279_).m_22120_(SPEED);
        recruit.setOwnerUUID(Optional.ofNullable(owner));
        recruit.setIsOwned(owner != null);
        // Copied into a final local because the lambda cannot capture group, which is reassigned
        // above.
        UUID restoredGroup = group;
        Control.internal(() -> recruit.setGroupUUID(restoredGroup));
        Captive.restore(recruit);
        if (group != null) RecruitEvents.recruitsGroupsManager.addMember(group, recruit.m_20148_(), level);
        if (detached && owner != null) RecruitEvents.recruitsPlayerUnitManager.addRecruits(owner, 1);
        recruit.updateTeam();
        if (owner == null && data.m_128441_("FormerTeamId")) {
            PlayerTeam team = level.m_6188_().m_83489_(data.m_128461_("FormerTeamId"));
            if (team != null) level.m_6188_().m_6546_(recruit.m_20149_(), team);
        }
        if (reward) {
            recruit.setMoral(100.0F);
            if (recruit.getXpLevel() < 20) recruit.addXpLevel(1);
        }
        recruit.m_21530_();
        recruit.m_5496_(SoundEvents.f_12509_, 1.0F, 1.2F);
        level.m_8767_(ParticleTypes.f_123748_, recruit.m_20185_(), recruit.m_20186_() + 1.0,
                recruit.m_20189_(), 8, 0.4, 0.4, 0.4, 0.0);
        // Clears the unguarded timer that eligible and eligibleForRecruit read.
        data.m_128473_("UnguardedSince");
    }

    /**
     * With reward, frees each shackled prisoner in the captor's level whose Leader is this captor.
     * Matches are collected first and restored in a second loop, so restoreOriginal never runs
     * while the level's entities are being iterated. Nothing happens outside a server level.
     */
    public static void captorFailed(Entity captor) {
        if (!(captor.m_9236_() instanceof ServerLevel level)) return;
        ArrayList<AbstractRecruitEntity> prisoners = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof AbstractRecruitEntity recruit && Captive.state(recruit) == Captive.State.SHACKLED
                    && Captive.data(recruit).m_128403_("Leader")
                    && Captive.data(recruit).m_128342_("Leader").equals(captor.m_20148_())) prisoners.add(recruit);
        }
        for (AbstractRecruitEntity recruit : prisoners) restoreOriginal(recruit, true, false);
    }

    /**
     * For a shackled prisoner whose living Leader is loaded, sets the prisoner's speed attribute
     * equal to the leader's. It then returns the leader's current speed as a fraction of that
     * attribute. Every other case returns 1.0.
     */
    public static double speed(AbstractRecruitEntity recruit) {
        if (Captive.state(recruit) != Captive.State.SHACKLED) return 1.0;
        CompoundTag data = Captive.data(recruit);
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        Entity leader = data.m_128403_("Leader") ? level.m_8791_(data.m_128342_("Leader")) : null;
        if (!(leader instanceof LivingEntity living)) return 1.0;
        // Match the prisoner's movement speed to its escort's.
        double target = living.m_21133_(Attributes.f_22279_);
        AttributeInstance speed = recruit.m_21051_(Attributes.f_22279_);
        // Rebuilds the modifier only when the speeds differ by more than 0.000001, so a prisoner
        // that already matches keeps its modifier.
        if (Math.abs(speed.m_22135_() - target) > 0.000001) {
            speed.m_22120_(SPEED);
            // Read after removal, so base excludes the old escort modifier. For example, a leader
            // at 0.3 and a prisoner base of 0.25 give a factor of 0.3/0.25 - 1 = 0.2, and 0.25 ×
            // 1.2 = 0.3.
            double base = speed.m_22135_();
            speed.m_22118_(new AttributeModifier(SPEED, "POW escort speed",
                    base > 0.0 ? target / base - 1.0 : target,
                    base > 0.0 ? AttributeModifier.Operation.MULTIPLY_TOTAL : AttributeModifier.Operation.ADDITION));
        }
        // For example, a leader moving at 0.15 with an attribute of 0.3 returns 0.5. A zero on
        // either side returns 1.0 rather than dividing by zero.
        return living.m_6113_() > 0.0F && target > 0.0 ? living.m_6113_() / target : 1.0;
    }

    public static void tick(AbstractRecruitEntity recruit) {
        // Runs once per prisoner, because RescueUnlockAt guards it. It records the entry time and
        // sets rescue to unlock LIBERATION_LOCK_TICKS later.
        if (Captive.prisoner(recruit) && !Captive.data(recruit).m_128441_("RescueUnlockAt")) {
            Captive.data(recruit).m_128356_("PowEnteredAt", recruit.m_9236_().m_46467_());
            Captive.data(recruit).m_128356_("RescueUnlockAt",
                    recruit.m_9236_().m_46467_() + Settings.LIBERATION_LOCK_TICKS.get());
        }
        if (Captive.state(recruit) == Captive.State.SHACKLED) {
            CompoundTag data = Captive.data(recruit);
            Entity leader = data.m_128403_("Leader")
                    ? ((ServerLevel) recruit.m_9236_()).m_8791_(data.m_128342_("Leader")) : null;
            // An unloaded leader leaves the prisoner shackled. Only a loaded leader that is dead
            // or itself locked frees the prisoner, with reward.
            if (leader != null && (!leader.m_6084_() || Captive.locked(leader))) {
                restoreOriginal(recruit, true, false);
                return;
            }
            speed(recruit);
        }
        // The guard check runs only on ticks divisible by 20 and only for surrendered prisoners.
        // For example, tick 40 checks and tick 41 returns.
        if (recruit.f_19797_ % 20 != 0 || Captive.state(recruit) != Captive.State.SURRENDERED) return;
        // A surrendered prisoner stays guarded while a captor-side recruit or player, or a hostile mob, is close.
        CompoundTag data = Captive.data(recruit);
        ServerPlayer captor = data.m_128403_("Captor") ? ((ServerLevel) recruit.m_9236_()).m_7654_()
                .m_6846_().m_11259_(data.m_128342_("Captor")) : null;
        // A nearby recruit guards only if it is another recruit, is not locked, and is owned by
        // the Captor or by someone on the Captor's side. The team test requires the captor to be
        // online.
        boolean guarded = Control.nearby(recruit, 8.0).stream().anyMatch(ally -> ally != recruit
                && !Captive.locked(ally) && data.m_128403_("Captor")
                && (Objects.equals(ally.getOwnerUUID(), data.m_128342_("Captor"))
                || captor != null && sameOwnerTeam(captor, ally.getOwnerUUID())));
        // Players on the Captor's side near the prisoner also guard, but they are checked only
        // when no recruit guard was found.
        if (!guarded && data.m_128403_("Captor")) {
            for (ServerPlayer player : ((ServerLevel) recruit.m_9236_()).m_6907_()) {
                if (player.m_20280_(recruit) <= 64.0 && sameOwnerTeam(player, data.m_128342_("Captor"))) {
                    guarded = true;
                    break;
                }
            }
        }
        if (!guarded) {
            // Any live hostile mob in the box grown by 8 blocks around the prisoner also keeps it
            // guarded.
            guarded = !recruit.m_9236_().m_6443_(Monster.class, recruit.m_20191_().m_82400_(8.0),
                    monster -> monster.m_6084_() && monster.m_20280_(recruit) <= 64.0).isEmpty();
        }
        // A guard clears the timer. Without one, the timer starts only if it is not already
        // running, so the first unguarded time is kept. For example, unguarded at 1000 and still
        // unguarded at 1020 leaves UnguardedSince at 1000.
        if (guarded) data.m_128473_("UnguardedSince");
        else if (!data.m_128441_("UnguardedSince")) data.m_128356_("UnguardedSince", recruit.m_9236_().m_46467_());
    }

    /**
     * Rescuable for this player once the rescue lock has expired, the player is its former owner
     * or on its former team, and it has been unguarded for at least UNGUARDED_TICKS. For example,
     * with a value of 200 and UnguardedSince at 1000, it passes at game time 1200 but not at 1199.
     */
    public static boolean eligible(AbstractRecruitEntity recruit, ServerPlayer owner) {
        CompoundTag data = Captive.data(recruit);
        return Captive.state(recruit) == Captive.State.SURRENDERED && rescueUnlocked(recruit) && friendlyOriginal(recruit, owner)
                && data.m_128441_("UnguardedSince")
                && recruit.m_9236_().m_46467_() - data.m_128454_("UnguardedSince") >= Settings.UNGUARDED_TICKS.get();
    }

    /**
     * False until tick has stamped RescueUnlockAt, so a prisoner never seen by tick cannot be
     * rescued.
     */
    public static boolean rescueUnlocked(AbstractRecruitEntity recruit) {
        CompoundTag data = Captive.data(recruit);
        return data.m_128441_("RescueUnlockAt")
                && recruit.m_9236_().m_46467_() >= data.m_128454_("RescueUnlockAt");
    }

    /**
     * The same test as eligible, judged from a soldier. The soldier's owner must be the
     * FormerOwner, or its Diplomacy side must equal "team:" plus FormerTeamId. An empty
     * FormerTeamId never matches by team.
     */
    private static boolean eligibleForRecruit(AbstractRecruitEntity victim, AbstractRecruitEntity soldier) {
        CompoundTag data = Captive.data(victim);
        boolean original = data.m_128403_("FormerOwner")
                && Objects.equals(data.m_128342_("FormerOwner"), soldier.getOwnerUUID());
        boolean team = !data.m_128461_("FormerTeamId").isEmpty()
                && Diplomacy.side(soldier).equals("team:" + data.m_128461_("FormerTeamId"));
        return Captive.state(victim) == Captive.State.SURRENDERED && rescueUnlocked(victim) && (original || team)
                && data.m_128441_("UnguardedSince")
                && victim.m_9236_().m_46467_() - data.m_128454_("UnguardedSince") >= Settings.UNGUARDED_TICKS.get();
    }

    /**
     * Assigns rescue work to the player's soldiers in the group. Without cages, each soldier
     * queues a RescueTask for every selected, eligible prisoner within 20 blocks. With cages, each
     * soldier lists every occupied cage within 20 blocks in FreeCages. The claimed set holds
     * prisoner ids and cage tokens, so no target goes to two soldiers.
     */
    public static void order(ServerPlayer player, UUID group, boolean cages, Set<UUID> targets) {
        List<AbstractRecruitEntity> soldiers = Orders.soldiers(player, group);
        if (soldiers.isEmpty()) {
            player.m_213846_(Component.m_237113_("Select a friendly recruit group with available troops."));
            return;
        }
        Set<UUID> claimed = new HashSet<>();
        int count = 0;
        for (AbstractRecruitEntity soldier : soldiers) {
            if (!cages) {
                for (AbstractRecruitEntity victim : Control.nearby(soldier, 20.0)) {
                    if (Orders.selected(victim, targets) && eligible(victim, player)
                            && claimed.add(victim.m_20148_())) {
                        Control.queueTask(soldier, "RescueTask", victim.m_20148_());
                        count++;
                    }
                }
                continue;
            }

            BlockPos origin = soldier.m_20183_();
            for (BlockPos position : BlockPos.m_121940_(origin.m_7918_(-20, -20, -20), origin.m_7918_(20, 20, 20))) {
                // Keeps positions within 20 blocks, since 400 is 20 squared, which trims the
                // scanned cube to a sphere.
                if (soldier.m_20238_(Vec3.m_82539_(position)) > 400.0) continue;
                // Skips unloaded positions, non-cage blocks, empty cages and cages already claimed
                // by an earlier soldier.
                if (!player.m_284548_().m_46805_(position)
                        || !(player.m_284548_().m_7702_(position) instanceof CageBlockEntity prison)
                        || prison.captive.m_128456_()
                        || !claimed.add(prison.captive.m_128342_("Token"))) continue;
                CompoundTag data = Captive.data(soldier);
                // Appends to any entries left from earlier orders. The list is written back
                // because a missing list comes back as a new one that is not stored in the tag.
                ListTag list = data.m_128437_("FreeCages", 10);
                CompoundTag entry = new CompoundTag();
                entry.m_128356_("Pos", position.m_121878_());
                entry.m_128362_("Token", prison.captive.m_128342_("Token"));
                list.add(entry);
                data.m_128365_("FreeCages", list);
                count++;
            }
            ListTag free = Captive.data(soldier).m_128437_("FreeCages", 10);
            // Only the first cage is queued; finish queues each following one as the previous one
            // ends.
            if (!free.isEmpty()) Control.queueTask(soldier, "FreeCage", free.m_128728_(0).m_128342_("Token"));
        }
        player.m_213846_(Component.m_237113_("[Recruits] Assigned " + count + " liberation targets."));
    }

    /**
     * Runs one step of a soldier's task and returns false only when no task key is set. FreeCage
     * wins when both keys are present. The task ends through finish on timeout, when the soldier
     * is unowned, when the cage emptied or changed, or when the prisoner is gone or ineligible.
     * Otherwise the soldier walks closer, then stops and swings, and it acts on a later step.
     */
    public static boolean task(AbstractRecruitEntity soldier) {
        CompoundTag data = Captive.data(soldier);
        ServerLevel level = (ServerLevel) soldier.m_9236_();
        boolean cage = data.m_128403_("FreeCage");
        if (!cage && !data.m_128403_("RescueTask")) return false;
        String key = cage ? "FreeCage" : "RescueTask";
        // The deadline is stored only on a step that finds none, giving 1200 ticks from that
        // point.
        if (!data.m_128441_("TaskUntil")) data.m_128356_("TaskUntil", level.m_46467_() + 1200L);
        if (soldier.getOwnerUUID() == null || level.m_46467_() > data.m_128454_("TaskUntil")) {
            finish(soldier, key);
            return true;
        }

        BlockPos pos;
        CageBlockEntity block = null;
        Entity target = cage ? null : level.m_8791_(data.m_128342_(key));
        if (cage) {
            ListTag list = data.m_128437_("FreeCages", 10);
            if (list.isEmpty()) {
                finish(soldier, key);
                return true;
            }
            pos = BlockPos.m_122022_(list.m_128728_(0).m_128454_("Pos"));
            block = CageBlock.cage(level, pos);
            // The token must still match the queued one, so a cage refilled with a different
            // captive is left alone.
            if (block == null || block.captive.m_128456_()
                    || !block.captive.m_128342_("Token").equals(data.m_128342_(key))) {
                finish(soldier, key);
                return true;
            }
        } else {
            if (!(target instanceof AbstractRecruitEntity victim) || !eligibleForRecruit(victim, soldier)) {
                finish(soldier, key);
                return true;
            }
            pos = target.m_20183_();
        }

        // 6.25 is 2.5 squared, the reach within which the soldier stops walking and starts
        // working.
        if (soldier.m_20238_(Vec3.m_82539_(pos)) > 6.25) {
            if (cage) {
                // Cages are approached through a safe spot from SafePositions. If none is found,
                // the soldier does not move this step.
                Vec3 safe = SafePositions.find(level, soldier, pos, 3);
                if (safe != null) Navigation.move(soldier, safe, 1.0);
            } else Navigation.move(soldier, target.m_20182_(), 1.0);
            return true;
        }
        soldier.m_21573_().m_26573_();
        soldier.m_6674_(InteractionHand.MAIN_HAND);
        // The first in-reach step only stamps the start time. The work happens 20 ticks later; for
        // example, a stamp at 500 frees the target at 520.
        if (!data.m_128441_("Liberating")) {
            data.m_128356_("Liberating", level.m_46467_());
            return true;
        }
        if (level.m_46467_() - data.m_128454_("Liberating") < 20L) return true;
        if (cage) Cages.free(block, true);
        else restoreOriginal((AbstractRecruitEntity) target, true, false);
        finish(soldier, key);
        return true;
    }

    /**
     * Ends a task and clears Liberating. For FreeCage it also drops the head of FreeCages, then
     * queues the next cage's token or removes the now-empty list.
     */
    private static void finish(AbstractRecruitEntity recruit, String key) {
        CompoundTag data = Captive.data(recruit);
        data.m_128473_("Liberating");
        if (key.equals("FreeCage")) {
            ListTag list = data.m_128437_("FreeCages", 10);
            if (!list.isEmpty()) list.remove(0);
            Control.finishTask(recruit, key);
            if (!list.isEmpty()) Control.queueTask(recruit, key, list.m_128728_(0).m_128342_("Token"));
            else data.m_128473_("FreeCages");
        } else Control.finishTask(recruit, key);
    }
}
