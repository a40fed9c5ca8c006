/*
 * Keeps recruit orders per owner and group in saved data, under keys built from the two UUIDs, and
 * replays them when a recruit is restored. Player commands enter through movement, attack and
 * completedMovement, which build a tag of order fields and merge it into each matching group
 * entry. The remember method stores a recruit's own state in its captive data once. Later, resume
 * layers the saved group entry, or a leader's live patrol, over that snapshot before it applies
 * follow, hold, move, protect and target settings. Timestamps written by the commands and by
 * snapshot decide which source wins.
 */
package dev.daltavio;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractLeaderEntity;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SquadOrders extends SavedData {
    /**
     * One compound per owner:group key, each holding the merged order fields for that pair.
     */
    private final CompoundTag orders = new CompoundTag();

    /**
     * The passed level only starts the call chain; the storage comes from the level m_129783_
     * returns, under a fixed name, so callers in different levels of one server reach the same
     * data.
     */
    public static SquadOrders get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(SquadOrders::load, SquadOrders::new, "daltavio_squad_orders");
    }
    /**
     * Reads back the compound that the save method below writes under Orders, so the two must use
     * the same key.
     */
    public static SquadOrders load(CompoundTag tag) {
        SquadOrders orders = new SquadOrders();
        orders.orders.m_128391_(tag.m_128469_("Orders"));
        return orders;
    }
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Orders", this.orders.m_6426_());
        return tag;
    }

    /**
     * A null group becomes the text null, so ungrouped orders sit under a key such as
     * owner-uuid:null, which resume reads when a recruit has no group.
     */
    private static String key(UUID owner, UUID group) { return owner + ":" + group; }
    /**
     * The update's fields are folded into the entry stored under the key, and fields the update
     * lacks keep their earlier values; completedMovement relies on this, because its snapshot has
     * no MovementAt and so the earlier command's timestamp survives.
     */
    private void merge(UUID owner, UUID group, CompoundTag update) {
        String key = key(owner, group);
        CompoundTag current = this.orders.m_128469_(key);
        current.m_128391_(update);
        this.orders.m_128365_(key, current);
        this.m_77762_();
    }

    /**
     * With an explicit group, only that group's entry changes, and only if it is among the
     * player's groups and not removed; without one, every live group of the player receives the
     * update.
     */
    public static void record(ServerPlayer player, UUID explicitGroup, CompoundTag update) {
        if (player == null) return;
        SquadOrders data = get(player.m_284548_());
        for (RecruitsGroup group : RecruitEvents.recruitsGroupsManager.getPlayerGroups(player))
            if (!group.removed && (explicitGroup == null || explicitGroup.equals(group.getUUID())))
                data.merge(player.m_20148_(), group.getUUID(), update);
        // Without an explicit group, the ungrouped entry is recorded as well.
        if (explicitGroup == null) data.merge(player.m_20148_(), null, update);
    }

    /**
     * Writes a vector as three doubles named by the key plus X, Y and Z; the reader below rebuilds
     * it from the same names, and callers test for the X name to learn whether a vector exists.
     */
    private static void vec(CompoundTag tag, String key, Vec3 vec) {
        tag.m_128347_(key + "X", vec.f_82479_); tag.m_128347_(key + "Y", vec.f_82480_); tag.m_128347_(key + "Z", vec.f_82481_);
    }
    private static Vec3 vec(CompoundTag tag, String key) {
        return new Vec3(tag.m_128459_(key + "X"), tag.m_128459_(key + "Y"), tag.m_128459_(key + "Z"));
    }
    /**
     * Captures the same fields resume applies, plus SnapshotAt, which resume compares with a saved
     * MovementAt to decide which order is newer, and the dimension text that gates the use of
     * coordinates.
     */
    public static CompoundTag snapshot(AbstractRecruitEntity recruit) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("SnapshotAt", recruit.m_9236_().m_46467_());
        tag.m_128405_("Follow", recruit.getFollowState()); tag.m_128405_("Aggro", recruit.getState());
        tag.m_128379_("Moving", recruit.getShouldMovePos()); tag.m_128379_("Protecting", recruit.getShouldProtect());
        if (recruit.getHoldPos() != null) vec(tag, "Hold", recruit.getHoldPos());
        if (recruit.getMovePos() != null) tag.m_128356_("Move", recruit.getMovePos().m_121878_());
        if (recruit.getProtectUUID() != null) tag.m_128362_("Protect", recruit.getProtectUUID());
        if (recruit.m_5448_() != null) tag.m_128362_("Target", recruit.m_5448_().m_20148_());
        tag.m_128359_("Dimension", recruit.m_9236_().m_46472_().m_135782_().toString());
        return tag;
    }
    public static void remember(AbstractRecruitEntity recruit) {
        CompoundTag data = Captive.data(recruit);
        // Only the first call stores a snapshot; later calls keep it until resume removes
        // ResumeOrder, so the state captured first is the one restored.
        if (!data.m_128441_("ResumeOrder")) data.m_128365_("ResumeOrder", snapshot(recruit));
    }

    public static void movement(ServerPlayer player, UUID group, int mode) {
        // Accepts modes 0 to 8 and maps them to a follow state: 0, 1, 2, 3 and 5 keep their
        // number, 6 becomes 0, and 4, 7 and 8 become 3, so mode 7 gives follow 3 with a shifted
        // hold point. ClearTarget is set for every mode, so resume drops any target after a
        // movement order.
        if (player == null || mode < 0 || mode > 8) return;
        CompoundTag update = new CompoundTag();
        update.m_128356_("MovementAt", player.m_9236_().m_46467_());
        update.m_128405_("Follow", mode != 4 && mode < 7 ? (mode == 6 ? 0 : mode) : 3);
        update.m_128379_("Moving", mode == 6); update.m_128379_("Protecting", mode == 5); update.m_128379_("ClearTarget", true);
        update.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        if (mode == 4) vec(update, "Hold", player.m_20182_());
        // Modes 2 and 3 and the shifted modes anchor the hold point on the first owned recruit of
        // the group in the list Control.nearby returns within 100, falling back to the player when
        // none is found.
        if (mode == 2 || mode == 3 || mode >= 7) {
            List<AbstractRecruitEntity> nearby = Control.nearby(player, 100).stream()
                    .filter(recruit -> player.m_20148_().equals(recruit.getOwnerUUID())
                            && (group == null || group.equals(recruit.getGroup()))).toList();
            Vec3 point = nearby.isEmpty() ? player.m_20182_() : nearby.get(0).m_20182_();
            // Modes 7 and 8 shift the hold point ten blocks forward or backward along the player's view.
            if (mode >= 7) point = point.m_82549_(player.m_20156_().m_82490_(mode == 7 ? 10.0 : -10.0));
            vec(update, "Hold", point);
        }
        if (mode == 6) {
            HitResult hit = player.m_19907_(100, 1, true);
            // A move order needs a block impact; otherwise the method returns before record, so
            // nothing is saved.
            if (!(hit instanceof BlockHitResult block) || hit.m_6662_() != HitResult.Type.BLOCK) return;
            update.m_128356_("Move", block.m_82425_().m_121878_());
        }
        record(player, group, update);
    }

    /** Persists the current position of nearby listening recruits, once per group, after a movement order. */
    public static void completedMovement(ServerPlayer player, UUID group) {
        if (player == null) return;
        // The set allows one entry per group, including a single null group for ungrouped
        // recruits, and the first qualifying recruit found for each group supplies the position.
        Set<UUID> seen = new HashSet<>();
        for (AbstractRecruitEntity recruit : Control.nearby(player, 100))
            if (player.m_20148_().equals(recruit.getOwnerUUID()) && !Captive.locked(recruit)
                    && !Control.busy(recruit) && recruit.getListen()
                    && (group == null || group.equals(recruit.getGroup())) && seen.add(recruit.getGroup())) {
                CompoundTag position = snapshot(recruit);
                // Movement must not imply attack-move or inherited aggression.
                position.m_128473_("Aggro"); position.m_128473_("Target");
                position.m_128379_("ClearTarget", true);
                get(player.m_284548_()).merge(player.m_20148_(), recruit.getGroup(), position);
            }
    }

    /** Persists an attack targeting ray as an area attack anchored to the ray impact. */
    public static void attack(ServerPlayer player, UUID group) {
        if (player == null) return;
        HitResult hit = player.m_19907_(100, 1, false);
        // A living entity before the block impact takes the ray, so it is stored as the target.
        Vec3 eye = player.m_146892_(), end = hit.m_82450_();
        // Candidates must be living entities that fail the m_5833_ check, searched in the box
        // spanning the eye and the ray end, widened by one block.
        EntityHitResult aimed = ProjectileUtil.m_37287_(player, eye, end, new AABB(eye, end).m_82400_(1), target -> target instanceof LivingEntity && !target.m_5833_(), eye.m_82557_(end));
        if (aimed != null) hit = aimed;
        // When neither the ray nor the entity search hits anything, nothing is recorded.
        if (hit.m_6662_() == HitResult.Type.MISS) return;
        CompoundTag update = new CompoundTag();
        update.m_128356_("MovementAt", player.m_9236_().m_46467_());
        // Follow 3 with AttackArea set and ClearTarget false makes resume keep a target: the
        // stored Target UUID first, otherwise the nearest valid entity around the Attack point.
        update.m_128405_("Follow", 3);
        update.m_128379_("Moving", false); update.m_128379_("Protecting", false);
        update.m_128379_("ClearTarget", false); update.m_128379_("AttackArea", true);
        vec(update, "Attack", hit.m_82450_()); vec(update, "Hold", hit.m_82450_());
        update.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        if (hit instanceof EntityHitResult entity) update.m_128362_("Target", entity.m_82443_().m_20148_());
        record(player, group, update);
    }

    public static void resume(AbstractRecruitEntity recruit) {
        // Layers its sources in order: the captive's ResumeOrder snapshot, then the saved group
        // entry, then possibly a leader-derived order from resumePatrol, so a later source
        // overrides an earlier field of the same name.
        CompoundTag data = Captive.data(recruit), order = data.m_128469_("ResumeOrder").m_6426_();
        UUID group = recruit.getGroup(); if (group != null) group = RecruitEvents.recruitsGroupsManager.resolveGroup(group);
        RecruitsGroup current = group == null ? null : RecruitEvents.recruitsGroupsManager.getGroup(group);
        // The group is resolved first so the key matches the current group id; with no group the
        // key ends in null, which is the ungrouped entry that record writes when no group is
        // given.
        CompoundTag saved = SquadOrders.get((ServerLevel) recruit.m_9236_()).orders.m_128469_(key(recruit.getOwnerUUID(), group));
        // Recorded orders only apply when the group still belongs to the recruit's owner.
        if (current == null || Objects.equals(current.getPlayerUUID(), recruit.getOwnerUUID())) order.m_128391_(saved);
        // Without a movement order newer than the snapshot, follow the group's leader instead.
        if (!saved.m_128441_("MovementAt") || (saved.m_128454_("MovementAt") < data.m_128469_("ResumeOrder").m_128454_("SnapshotAt")))
            resumePatrol(recruit, group, order);
        // A stored coordinate cannot be valid after crossing worlds.
        boolean sameDimension = !order.m_128441_("Dimension") || order.m_128461_("Dimension").equals(recruit.m_9236_().m_46472_().m_135782_().toString());
        Control.internal(() -> {
            // Follow falls back to the captive data's own Follow when neither the snapshot nor the
            // saved order has one, and follow state 4 is applied as 3.
            int follow = order.m_128441_("Follow") ? order.m_128451_("Follow") : data.m_128451_("Follow");
            recruit.setFollowState(follow == 4 ? 3 : follow);
            if (order.m_128441_("Aggro")) recruit.setAggroState(order.m_128451_("Aggro"));
            if (sameDimension && order.m_128441_("HoldX")) recruit.setHoldPos(vec(order, "Hold"));
            else if (recruit.getShouldHoldPos()) recruit.setHoldPos(recruit.m_20182_());
            if (sameDimension && order.m_128471_("Moving") && order.m_128441_("Move")) { recruit.setMovePos(BlockPos.m_122022_(order.m_128454_("Move"))); recruit.setShouldMovePos(true); }
            // Protect is overwritten on every run: an order without Protect clears any earlier
            // protect UUID.
            recruit.setProtectUUID(order.m_128403_("Protect") ? Optional.of(order.m_128342_("Protect")) : Optional.empty());
            recruit.setShouldProtect(order.m_128471_("Protecting"));
        });
        recruit.m_21573_().m_26573_();
        // ResumeOrder is removed on both exits, so each snapshot is applied once and the next
        // remember call captures a fresh one.
        if (!sameDimension || order.m_128471_("ClearTarget")) { data.m_128473_("ResumeOrder"); return; }
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        // An unresolved UUID or a result that is not living leaves the target null.
        LivingEntity target = order.m_128403_("Target") ? level.m_8791_(order.m_128342_("Target")) instanceof LivingEntity living ? living : null : null;
        if (target != null && validTarget(recruit, target)) recruit.m_6710_(target);
        else if (order.m_128471_("AttackArea")) {
            Vec3 center = vec(order, "Attack");
            // Picks the valid candidate inside the box reaching ten blocks around the attack point
            // that is closest to the recruit by m_20280_; an empty box leaves the target unset.
            level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(10), candidate -> validTarget(recruit, candidate)).stream()
                    .min(Comparator.comparingDouble(recruit::m_20280_)).ifPresent(recruit::m_6710_);
        }
        data.m_128473_("ResumeOrder");
    }

    /** Takes over the orders of a battle-controlled leader of the same group, or of one of its free comrades. */
    private static void resumePatrol(AbstractRecruitEntity recruit, UUID group, CompoundTag order) {
        // Without a group there is no leader to match, so the order built from the snapshot and
        // the saved data stands.
        if (group == null) return;
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        for (Entity entity : level.m_8583_()) if (entity instanceof AbstractLeaderEntity leader && leader != recruit && leader.m_6084_() && !Captive.locked(leader) && !Control.busy(leader) && Objects.equals(recruit.getOwnerUUID(), leader.getOwnerUUID()) && group.equals(leader.getGroup())) {
            AbstractLeaderEntity.State leaderState = AbstractLeaderEntity.State.fromIndex(leader.getPatrollingState());
            // Only these four patrol states count; a leader in any other state is skipped and the
            // scan moves to the next entity.
            boolean battleControlled = leaderState == AbstractLeaderEntity.State.PATROLLING || leaderState == AbstractLeaderEntity.State.WAITING || leaderState == AbstractLeaderEntity.State.ATTACKING || leaderState == AbstractLeaderEntity.State.RETREATING;
            if (!battleControlled) continue;
            List<AbstractRecruitEntity> nearby = Control.nearby(leader, 128);
            // A free comrade within 128 of the leader is preferred: its current snapshot replaces
            // the order fields, and ClearTarget is forced false so any target it holds carries
            // over.
            for (AbstractRecruitEntity comrade : nearby)
                if (comrade != recruit && comrade != leader && !Captive.locked(comrade)
                        && !Control.busy(comrade) && group.equals(comrade.getGroup())
                        && Objects.equals(recruit.getOwnerUUID(), comrade.getOwnerUUID())) {
                    order.m_128391_(snapshot(comrade));
                    order.m_128379_("ClearTarget", false);
                    return;
                }
            // With no comrade, the order is built from the leader: the current dimension lets
            // coordinates pass the dimension check, and Moving off keeps a stale move position
            // from applying.
            order.m_128359_("Dimension", level.m_46472_().m_135782_().toString());
            order.m_128379_("Moving", false);
            if (leaderState == AbstractLeaderEntity.State.RETREATING) {
                // A retreating leader is guarded.
                order.m_128405_("Follow", 5);
                order.m_128362_("Protect", leader.m_20148_());
                order.m_128379_("Protecting", true);
            } else if (leader.currentWaypoint != null) { order.m_128405_("Follow", 3); vec(order, "Hold", Vec3.m_82539_(leader.currentWaypoint)); order.m_128379_("Protecting", false); }
            if (leader.m_5448_() != null) { order.m_128362_("Target", leader.m_5448_().m_20148_()); order.m_128379_("ClearTarget", false); }
            // The first battle-controlled leader ends the scan even when it supplies nothing
            // beyond the dimension and the Moving flag.
            return;
        }
    }

    /**
     * Shared by the UUID target and the area search: it excludes the recruit itself, prisoners and
     * protected pairs, and requires the m_6084_ and m_6779_ checks to pass.
     */
    private static boolean validTarget(AbstractRecruitEntity recruit, LivingEntity candidate) {
        return candidate != recruit && candidate.m_6084_() && !Captive.prisoner(candidate) && !Diplomacy.protectedPair(recruit, candidate) && recruit.m_6779_(candidate);
    }
}
