/*
 * Keeps a recruit's captive status and everything needed to undo it in one compound tag under KEY
 * in the entity's persistent data. surrender records the recruit's prior settings through
 * remember, empties its hands through stow, and moves it into a prisoner state. restore reverses
 * this: it puts the held items back, writes the saved settings back and deletes the task keys. All
 * state changes go through the state setter, which records the entry timestamps, updates the tag
 * and calls Network.sync. The order of the State constants matters, because prisoner and the
 * setter compare ordinals against SURRENDERED.
 */
package dev.daltavio;

import com.mojang.authlib.GameProfile;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.inventory.RecruitInventoryMenu;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Captive state machine. All captive state is stored in the entity's
 * persistent data under {@link #KEY}.
 */
public final class Captive {

    public static final String KEY = "DaltaVio";

    public enum State {NORMAL, PANIC, REGROUP, SURRENDERED, SHACKLED, HOSTAGE}

    /**
     * Creates an empty compound under KEY when none is stored, so callers can write into the
     * result at once.
     */
    public static CompoundTag data(Entity entity) {
        CompoundTag tag = entity.getPersistentData();
        if (!tag.m_128425_(KEY, 10)) tag.m_128365_(KEY, new CompoundTag());
        return tag.m_128469_(KEY);
    }

    public static State state(Entity entity) {
        // Reads without creating the sub-tag; an index outside the enum, such as 7, falls back to
        // NORMAL.
        int index = entity.getPersistentData().m_128469_(KEY).m_128451_("State");
        return index >= 0 && index < State.values().length ? State.values()[index] : State.NORMAL;
    }

    public static boolean prisoner(Entity entity) {
        // True only for SURRENDERED, SHACKLED and HOSTAGE, the constants at or after SURRENDERED.
        return entity instanceof AbstractRecruitEntity && state(entity).ordinal() >= State.SURRENDERED.ordinal();
    }

    public static boolean locked(Entity entity) {
        // Unlike prisoner, this also counts PANIC and REGROUP.
        return entity instanceof AbstractRecruitEntity && state(entity) != State.NORMAL;
    }

    public static void state(AbstractRecruitEntity recruit, State state) {
        // Computed before State is overwritten, because prisoner reads the old state; the
        // timestamps are therefore written only on entry, not on moves between prisoner states.
        boolean enteringPOW = !prisoner(recruit) && state.ordinal() >= State.SURRENDERED.ordinal();
        if (enteringPOW && !recruit.m_9236_().f_46443_) {
            data(recruit).m_128356_("PowEnteredAt", recruit.m_9236_().m_46467_());
            // Example: game time 1000 with a lock of 600 ticks gives RescueUnlockAt 1600.
            data(recruit).m_128356_("RescueUnlockAt", recruit.m_9236_().m_46467_() + Settings.LIBERATION_LOCK_TICKS.get());
            data(recruit).m_128473_("UnguardedSince");
        }
        data(recruit).m_128405_("State", state.ordinal());
        if (!recruit.m_9236_().f_46443_) {
            if (prisoner(recruit)) recruit.m_20049_("daltavio:pow"); else recruit.m_20137_("daltavio:pow");
            Network.sync(recruit);
            // PANIC and every prisoner state report to Liberation; REGROUP and NORMAL do not.
            if (state == State.PANIC || state.ordinal() >= State.SURRENDERED.ordinal()) Liberation.captorFailed(recruit);
        }
    }

    public static void remember(AbstractRecruitEntity recruit) {
        CompoundTag data = data(recruit);
        // The Saved flag makes this run once per captivity; restore removes it so the next capture
        // records fresh values.
        if (data.m_128441_("Saved")) return;
        SquadOrders.remember(recruit);
        data.m_128405_("Follow", recruit.getFollowState());
        data.m_128379_("Saved", true);
        data.m_128359_("FormerSquad", Names.squad(recruit));
        RecruitsGroup originalGroup = recruit.getGroup() == null
                ? null : RecruitEvents.recruitsGroupsManager.getGroup(recruit.getGroup());
        data.m_128405_("FormerImage", originalGroup == null ? 0 : originalGroup.getImage());
        data.m_128405_("FormerColor", Names.color(recruit));
        // Former keys are removed before the conditional writes, so a value left from an earlier
        // capture cannot survive when the recruit now has no team, owner or group.
        data.m_128473_("FormerTeamId");
        if (recruit.m_5647_() != null) data.m_128359_("FormerTeamId", recruit.m_5647_().m_5758_());
        data.m_128405_("Aggro", recruit.getState());
        data.m_128379_("Listen", recruit.getListen());
        data.m_128379_("Pickup", recruit.m_21531_());
        data.m_128473_("FormerOwner");
        data.m_128473_("FormerGroup");
        if (recruit.getOwnerUUID() != null) data.m_128362_("FormerOwner", recruit.getOwnerUUID());
        if (recruit.getGroup() != null) data.m_128362_("FormerGroup", recruit.getGroup());
        // Name chain: the online owner's name, else the server profile cache entry for the owner
        // UUID, else "Unknown / offline".
        String formerName = recruit.getOwner() == null ? "Unknown / offline" : recruit.getOwner().m_36316_().getName();
        if (recruit.getOwner() == null && recruit.getOwnerUUID() != null && recruit.m_9236_() instanceof ServerLevel level) {
            GameProfileCache profiles = level.m_7654_().m_129927_();
            if (profiles != null) {
                formerName = profiles.m_11002_(recruit.getOwnerUUID()).map(GameProfile::getName).orElse(formerName);
            }
        }
        data.m_128359_("FormerName", formerName);
        // A PlayerTeam gives its display name, no team gives "Neutral", and any other team gives
        // its id.
        data.m_128359_("FormerTeam", recruit.m_5647_() instanceof PlayerTeam team
                ? team.m_83364_().getString() : recruit.m_5647_() == null ? "Neutral" : recruit.m_5647_().m_5758_());
    }

    public static void quiet(AbstractRecruitEntity recruit) {
        Control.internal(() -> {
            recruit.setListen(false);
            recruit.setAggroState(3);
            recruit.setFollowState(0);
            recruit.clearMovePos();
            recruit.setShouldMount(false);
            recruit.setShouldRest(false);
            recruit.setShouldBlock(false);
            recruit.setFleeing(false);
        });
        recruit.m_6710_(null);
        recruit.m_6703_(null);
        recruit.m_21553_(false);
        recruit.m_5810_();
        recruit.m_8127_();
    }

    /**
     * Casts the level to ServerLevel, so it must run on the server; it returns early for a recruit
     * that is already a prisoner.
     */
    public static void surrender(AbstractRecruitEntity recruit, UUID captor) {
        if (prisoner(recruit)) return;
        // remember must come before quiet, which overwrites listen, aggro and follow with the
        // captive values.
        remember(recruit);
        recruit.f_21345_.m_148105_().forEach(WrappedGoal::m_8041_);
        if (recruit.getBeforeItemSlot() != -1) recruit.resetItemInHand();
        quiet(recruit);
        recruit.m_21573_().m_26573_();

        // Closes the inventory screen of any player viewing this recruit, so the hands can be
        // emptied without an open menu on it.
        for (ServerPlayer player : ((ServerLevel) recruit.m_9236_()).m_6907_()) {
            if (player.f_36096_ instanceof RecruitInventoryMenu menu && menu.getRecruit() == recruit) {
                player.m_6915_();
            }
        }
        stow(recruit, InteractionHand.MAIN_HAND, "Main");
        stow(recruit, InteractionHand.OFF_HAND, "Off");
        // A null captor leaves Captor unset, which lets mayManage accept any player.
        if (captor != null) data(recruit).m_128362_("Captor", captor);
        state(recruit, State.SURRENDERED);
        if (recruit.m_21523_()) recruit.m_21455_(true, false);
        Control.dropAggro((ServerLevel) recruit.m_9236_(), recruit);
    }

    // Moves the held item into the first free inventory slot from 6 on, or keeps it in NBT if none is free.
    private static void stow(AbstractRecruitEntity recruit, InteractionHand hand, String key) {
        ItemStack stack = recruit.m_21120_(hand);
        if (stack.m_41619_()) return;
        CompoundTag data = data(recruit);
        int slot = -1;
        for (int i = 6; i < recruit.getInventory().m_6643_(); i++) {
            if (recruit.getInventory().m_8020_(i).m_41619_()) { slot = i; break; }
        }
        recruit.m_21008_(hand, ItemStack.f_41583_);
        if (slot >= 0) { recruit.getInventory().m_6836_(slot, stack); data.m_128405_(key + "Slot", slot); }
        else data.m_128365_(key + "Overflow", stack.m_41739_(new CompoundTag()));
    }

    /**
     * A recorded slot wins over an overflow stack; the slot is used only when it lies between 6
     * and the inventory size, and an empty result leaves the hand as it is.
     */
    private static void restoreHand(AbstractRecruitEntity recruit, InteractionHand hand, String key) {
        CompoundTag data = data(recruit);
        ItemStack stack = ItemStack.f_41583_;
        if (data.m_128441_(key + "Slot")) {
            int slot = data.m_128451_(key + "Slot");
            if (slot >= 6 && slot < recruit.getInventory().m_6643_()) stack = recruit.getInventory().m_8016_(slot);
        } else if (data.m_128441_(key + "Overflow")) stack = ItemStack.m_41712_(data.m_128469_(key + "Overflow"));
        if (!stack.m_41619_()) recruit.m_21008_(hand, stack);
        data.m_128473_(key + "Slot");
        data.m_128473_(key + "Overflow");
    }

    public static void restore(AbstractRecruitEntity recruit) {
        // Both Slot and Overflow keys are removed whether or not an item came back.
        CompoundTag data = data(recruit);
        restoreHand(recruit, InteractionHand.MAIN_HAND, "Main");
        restoreHand(recruit, InteractionHand.OFF_HAND, "Off");
        state(recruit, State.NORMAL);
        Control.internal(() -> {
            recruit.setListen(!data.m_128441_("Listen") || data.m_128471_("Listen"));
            recruit.setAggroState(data.m_128451_("Aggro"));
            // A stored follow state of 4 comes back as 3; other values return unchanged.
            recruit.setFollowState(data.m_128451_("Follow") == 4 ? 3 : data.m_128451_("Follow"));
        });
        recruit.m_21553_(data.m_128471_("Pickup"));
        SquadOrders.resume(recruit);
        // Former keys are kept, so the last capture's origin stays readable after release.
        for (String key : List.of("Saved", "PowEnteredAt", "RescueUnlockAt", "UnguardedSince", "Captor", "Leader", "Hostile", "Previous", "Deadline", "PanicUntil", "ReturnTask", "ReturnTaskQueue", "Execute", "EscortTask", "ExecuteQueue", "EscortTaskQueue", "PowOrder", "PowMove", "PowFollow", "StoreTask", "StoreTaskQueue", "StoreCage", "StoreApproach", "RescueTask", "RescueTaskQueue", "FreeCage", "FreeCages", "TaskAggro", "TaskFollow", "TaskListen", "TaskPickup", "TaskUntil", "Liberating", "StoreOrigin", "StoreOriginX", "StoreOriginY", "StoreOriginZ")) data.m_128473_(key);
        // Synced again because state() synced before the task keys were removed.
        Network.sync(recruit);
    }

    public static void rescue(AbstractRecruitEntity recruit) {
        restore(recruit);
        recruit.m_5496_(SoundEvents.f_12509_, 1f, 1.2f);
        ((ServerLevel) recruit.m_9236_()).m_8767_(ParticleTypes.f_123748_, recruit.m_20185_(), recruit.m_20186_() + 1, recruit.m_20189_(), 8, .4, .5, .4, 0);
    }

    public static void startCooldown(AbstractRecruitEntity recruit) {
        if (!data(recruit).m_128441_("Deadline")) {
            // Uses wall-clock milliseconds rather than game ticks, and keeps an existing Deadline;
            // if Mechanics.scale gives 30, the deadline is now plus 30000 ms.
            data(recruit).m_128356_("Deadline", System.currentTimeMillis() + Math.round(Mechanics.scale(recruit.getXpLevel(), Settings.WILLPOWER_LEVEL_ONE.get(), Settings.WILLPOWER_LEVEL_TWENTY.get())) * 1000L);
        }
    }

    public static boolean mayManage(AbstractRecruitEntity recruit, UUID player) {
        CompoundTag data = data(recruit);
        // A prisoner with no recorded captor can be managed by anyone.
        return prisoner(recruit) && (!data.m_128403_("Captor") || data.m_128342_("Captor").equals(player));
    }
}
