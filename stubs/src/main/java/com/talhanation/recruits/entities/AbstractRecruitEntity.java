// Stand-in for the Recruits mod's AbstractRecruitEntity: only what this mod calls.
package com.talhanation.recruits.entities;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.inventory.RecruitInventoryMenu;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.NetworkHooks;

public abstract class AbstractRecruitEntity extends AbstractInventoryEntity {
    /**
     * The owner, group, states, level and morale are plain fields in this stub, so a client-side
     * copy of a recruit keeps its defaults; the Recruits mod keeps such values in synched entity
     * data that reaches clients.
     */
    private UUID ownerUUID;
    private boolean isOwned;
    private UUID group;
    private int followState;
    private int aggroState;
    private boolean listen = true;
    private int xp;
    private int xpLevel = 1;
    private float moral = 50;
    private Vec3 holdPos;
    private BlockPos movePos;
    private UUID protectUUID;
    private UUID mountUUID;
    private boolean shouldFollow, shouldHoldPos, shouldMovePos, shouldProtect;
    private boolean shouldMount, shouldRest, shouldBlock, fleeing;
    private boolean goalsRegistered;

    protected AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Only five goals are registered in this stub; the Recruits mod's recruit runs many more, such
     * as goals for mounting, blocking with a shield and fleeing.
     */
    @Override
    public void registerGoals() {
        if (goalsRegistered) return;
        goalsRegistered = true;
        f_21345_.m_25352_(2, new MeleeAttackGoal(this));
        f_21345_.m_25352_(3, new ProtectGoal(this));
        f_21345_.m_25352_(4, new FollowOwnerGoal(this));
        f_21345_.m_25352_(5, new MoveToPosGoal(this));
        f_21346_.m_25352_(1, new SearchTargetGoal(this));
    }

    static class FollowOwnerGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        FollowOwnerGoal(AbstractRecruitEntity recruit) { this.recruit = recruit; m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
        @Override public boolean m_8036_() {
            Player owner = recruit.getOwner();
            return recruit.shouldFollow && owner != null && recruit.m_20280_(owner) > 16;
        }
        @Override public boolean m_8045_() {
            Player owner = recruit.getOwner();
            return recruit.shouldFollow && owner != null && recruit.m_20280_(owner) > 4;
        }
        @Override public void m_8037_() {
            Player owner = recruit.getOwner();
            if (owner != null) recruit.m_21573_().m_5624_(owner, 1.05);
        }
        @Override public void m_8041_() { recruit.m_21573_().m_26573_(); }
    }

    static class MoveToPosGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        MoveToPosGoal(AbstractRecruitEntity recruit) { this.recruit = recruit; m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
        private Vec3 destination() {
            if (recruit.shouldMovePos && recruit.movePos != null) return Vec3.m_82539_(recruit.movePos);
            if (recruit.shouldHoldPos && recruit.holdPos != null) return recruit.holdPos;
            return null;
        }
        @Override public boolean m_8036_() {
            Vec3 destination = destination();
            return destination != null && recruit.m_20238_(destination) > 2.25;
        }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public void m_8037_() {
            Vec3 destination = destination();
            if (destination != null) recruit.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, 1.0);
        }
        @Override public void m_8041_() {
            recruit.m_21573_().m_26573_();
            if (recruit.shouldMovePos && recruit.movePos != null && recruit.m_20238_(Vec3.m_82539_(recruit.movePos)) <= 2.25) {
                recruit.holdPos = Vec3.m_82539_(recruit.movePos);
                recruit.shouldMovePos = false;
                recruit.shouldHoldPos = true;
                recruit.followState = 3;
            }
        }
    }

    static class ProtectGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        ProtectGoal(AbstractRecruitEntity recruit) { this.recruit = recruit; m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
        @Override public boolean m_8036_() {
            Entity ward = recruit.getProtectEntity();
            return recruit.shouldProtect && ward != null && recruit.m_20280_(ward) > 16;
        }
        @Override public boolean m_8045_() {
            Entity ward = recruit.getProtectEntity();
            return recruit.shouldProtect && ward != null && recruit.m_20280_(ward) > 4;
        }
        @Override public void m_8037_() {
            Entity ward = recruit.getProtectEntity();
            if (ward != null) recruit.m_21573_().m_5624_(ward, 1.1);
        }
        @Override public void m_8041_() { recruit.m_21573_().m_26573_(); }
    }

    static class MeleeAttackGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        private int cooldown;
        MeleeAttackGoal(AbstractRecruitEntity recruit) { this.recruit = recruit; m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        @Override public boolean m_8036_() {
            LivingEntity target = recruit.m_5448_();
            return target != null && target.m_6084_() && target.m_9236_() == recruit.m_9236_();
        }
        @Override public boolean m_8045_() { return m_8036_(); }
        @Override public boolean m_183429_() { return true; }
        @Override public void m_8056_() { cooldown = 0; }
        @Override public void m_8037_() {
            LivingEntity target = recruit.m_5448_();
            if (target == null) return;
            recruit.m_21563_().m_24960_(target, 30, 30);
            if (cooldown > 0) cooldown--;
            if (recruit.m_20280_(target) > 4.0) {
                recruit.m_21573_().m_5624_(target, 1.15);
            } else if (cooldown <= 0) {
                cooldown = 20;
                recruit.m_6674_(InteractionHand.MAIN_HAND);
                recruit.doHurtTarget(target);
            }
        }
        @Override public void m_8041_() { recruit.m_21573_().m_26573_(); }
    }

    static class SearchTargetGoal extends Goal {
        private final AbstractRecruitEntity recruit;
        SearchTargetGoal(AbstractRecruitEntity recruit) { this.recruit = recruit; m_7021_(EnumSet.of(Goal.Flag.TARGET)); }
        @Override public boolean m_8036_() { return recruit.f_19797_ % 10 == 0; }
        @Override public boolean m_8045_() { return false; }
        @Override public void m_8056_() {
            LivingEntity target = recruit.m_5448_();
            if (target != null && !target.m_6084_()) recruit.m_6710_(null);
            if (recruit.m_5448_() == null) recruit.searchForTargets();
        }
    }

    public void searchForTargets() {
        if (aggroState == 3) return;
        LivingEntity attacker = m_21188_();
        if (attacker != null && attacker.m_6084_() && f_19797_ - m_21213_() < 100 && m_6779_(attacker)) {
            m_6710_(attacker);
            return;
        }
        if (aggroState != 1 && aggroState != 2) return;
        m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(16), candidate -> candidate != this
                        && candidate.m_6084_() && m_20280_(candidate) <= 256 && m_6779_(candidate)
                        && (candidate instanceof Monster || aggroState == 2 && isHostileSide(candidate)))
                .stream().min(Comparator.comparingDouble(this::m_20280_)).ifPresent(this::m_6710_);
    }

    private boolean isHostileSide(LivingEntity candidate) {
        return (candidate instanceof Player || candidate instanceof AbstractRecruitEntity)
                && RecruitEvents.isEnemy(m_5647_(), candidate.m_5647_());
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        if (target == null || !super.m_6779_(target)) return false;
        if (ownerUUID != null && (ownerUUID.equals(target.m_20148_())
                || target instanceof AbstractRecruitEntity other && ownerUUID.equals(other.getOwnerUUID()))) return false;
        return RecruitEvents.canAttack(this, target);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (m_9236_().m_5776_() || !m_6084_() || f_19797_ % 20 != 0) return;
        if (m_21120_(InteractionHand.MAIN_HAND).m_41619_()) tryToReequip();
        if (m_21120_(InteractionHand.OFF_HAND).m_41619_()) tryToReequipShield();
    }

    public void tryToReequip() {
        if (!inventory.m_8020_(5).m_41619_()) return;
        int slot = findInBackpack(true);
        if (slot >= 0) swap(5, slot);
    }

    public void tryToReequipShield() {
        if (!inventory.m_8020_(4).m_41619_()) return;
        int slot = findInBackpack(false);
        if (slot >= 0) swap(4, slot);
    }

    public int getBeforeItemSlot() { return beforeItemSlot; }

    public void resetItemInHand() {
        if (beforeItemSlot < 0) return;
        swap(5, beforeItemSlot);
        beforeItemSlot = -1;
    }

    @Override
    public void checkDespawn() { recruitCheckDespawn(); }

    public void recruitCheckDespawn() {
        if (isOwned || m_8077_()) return;
        Player nearest = m_9236_().m_45930_(this, -1);
        if (nearest != null && nearest.m_20280_(this) > 128 * 128) m_146870_();
    }

    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(Optional<UUID> owner) { ownerUUID = owner.orElse(null); }
    public void setIsOwned(boolean owned) { isOwned = owned; }

    public Player getOwner() {
        if (ownerUUID == null) return null;
        for (Entity entity : m_9236_().getEntities())
            if (entity instanceof Player player && ownerUUID.equals(player.m_20148_())) return player;
        return null;
    }

    public UUID getGroup() { return group; }
    public void setGroupUUID(UUID group) { this.group = group; }

    public void updateGroup() {
        if (group == null || !(m_9236_() instanceof ServerLevel level)) return;
        if (RecruitEvents.recruitsGroupsManager.resolveGroup(group) == null) group = null;
        else RecruitEvents.recruitsGroupsManager.addMember(group, m_20148_(), level);
    }

    public void updateTeam() {
        Scoreboard scoreboard = m_9236_().m_6188_();
        if (scoreboard == null) return;
        Player owner = getOwner();
        Team team = owner == null ? null : owner.m_5647_();
        if (team instanceof PlayerTeam playerTeam) scoreboard.m_6546_(m_20149_(), playerTeam);
        else if (m_5647_() != null) scoreboard.removePlayerFromTeam(m_20149_());
    }

    public boolean hire(Player player, RecruitsGroup group, boolean message) {
        if (player == null || !m_6084_()) return false;
        setOwnerUUID(Optional.of(player.m_20148_()));
        setIsOwned(true);
        if (group != null) {
            setGroupUUID(group.getUUID());
            if (m_9236_() instanceof ServerLevel level) RecruitEvents.recruitsGroupsManager.addMember(group.getUUID(), m_20148_(), level);
        }
        setListen(true);
        setFollowState(1);
        RecruitEvents.recruitsPlayerUnitManager.addRecruits(player.m_20148_(), 1);
        updateTeam();
        if (message) player.m_213846_(Component.m_237113_(m_5446_().getString() + " has joined you."));
        return true;
    }

    public void assignToPlayer(UUID newOwner, RecruitsGroup newGroup) {
        ServerLevel level = m_9236_() instanceof ServerLevel server ? server : null;
        if (ownerUUID != null) RecruitEvents.recruitsPlayerUnitManager.removeRecruits(ownerUUID, 1);
        if (group != null && level != null) RecruitEvents.recruitsGroupsManager.removeMember(group, m_20148_(), level);
        ownerUUID = newOwner;
        isOwned = newOwner != null;
        group = newGroup == null ? null : newGroup.getUUID();
        if (group != null && level != null) RecruitEvents.recruitsGroupsManager.addMember(group, m_20148_(), level);
        if (newOwner != null) RecruitEvents.recruitsPlayerUnitManager.addRecruits(newOwner, 1);
        updateTeam();
    }

    public void disband(Player player, boolean keepTeam) {
        ServerLevel level = m_9236_() instanceof ServerLevel server ? server : null;
        if (ownerUUID != null) RecruitEvents.recruitsPlayerUnitManager.removeRecruits(ownerUUID, 1);
        if (group != null && level != null) RecruitEvents.recruitsGroupsManager.removeMember(group, m_20148_(), level);
        ownerUUID = null;
        isOwned = false;
        group = null;
        setFollowState(0);
        setListen(true);
        if (!keepTeam && m_5647_() != null) m_9236_().m_6188_().removePlayerFromTeam(m_20149_());
        if (player != null) player.m_213846_(Component.m_237113_(m_5446_().getString() + " has left you."));
    }

    public boolean isEffectedByCommand(UUID player, UUID orderGroup) {
        return isOwned && listen && player != null && player.equals(ownerUUID)
                && (orderGroup == null || orderGroup.equals(group));
    }

    public void openGUI(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                (id, playerInventory, viewer) -> new RecruitInventoryMenu(id, this, playerInventory),
                m_5446_()), buffer -> buffer.m_130077_(m_20148_()));
    }

    /**
     * The body is empty in this stub, so right-clicking an unowned recruit opens nothing; in the
     * Recruits mod this opens the hiring screen.
     */
    public void openHireGUI(Player player) { }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (m_9236_().m_5776_()) return InteractionResult.SUCCESS;
        if (isOwned && player.m_20148_().equals(ownerUUID)) openGUI(player);
        else if (!isOwned) openHireGUI(player);
        else return InteractionResult.PASS;
        return InteractionResult.SUCCESS;
    }

    public int getFollowState() { return followState; }

    public void setFollowState(int state) {
        switch (state) {
            case 0 -> { setShouldFollow(false); setShouldHoldPos(false); setShouldProtect(false); setShouldMovePos(false); }
            case 1 -> { setShouldFollow(true); setShouldHoldPos(false); setShouldProtect(false); setShouldMovePos(false); }
            case 2 -> { setShouldFollow(false); setHoldPos(m_20182_()); setShouldHoldPos(true); setShouldProtect(false); setShouldMovePos(false); }
            case 3 -> {
                setShouldFollow(false);
                if (holdPos == null) setHoldPos(m_20182_());
                setShouldHoldPos(true); setShouldProtect(false); setShouldMovePos(false);
            }
            case 4 -> {
                setShouldFollow(false);
                Player owner = getOwner();
                setHoldPos(owner != null ? owner.m_20182_() : m_20182_());
                setShouldHoldPos(true); setShouldProtect(false); setShouldMovePos(false);
            }
            case 5 -> { setShouldFollow(false); setShouldHoldPos(false); setShouldProtect(true); setShouldMovePos(false); }
            default -> { }
        }
        followState = state;
    }

    public int getState() { return aggroState; }
    public void setAggroState(int state) {
        aggroState = state;
        if (state == 3) m_6710_(null);
    }

    public boolean getListen() { return listen; }
    public void setListen(boolean listen) { this.listen = listen; }

    public void setShouldFollow(boolean value) { shouldFollow = value; }
    public boolean getShouldHoldPos() { return shouldHoldPos; }
    public void setShouldHoldPos(boolean value) { shouldHoldPos = value; }
    public boolean getShouldMovePos() { return shouldMovePos; }
    public void setShouldMovePos(boolean value) { shouldMovePos = value; }
    public boolean getShouldProtect() { return shouldProtect; }
    public void setShouldProtect(boolean value) { shouldProtect = value; }
    /**
     * These four setters only store their flags in this stub: no goal here reads them, unlike the
     * Recruits mod, where goals act on mounting, resting, blocking and fleeing.
     */
    public void setShouldMount(boolean value) { shouldMount = value; }
    public void setShouldRest(boolean value) { shouldRest = value; }
    public void setShouldBlock(boolean value) { shouldBlock = value; }
    public void setFleeing(boolean value) { fleeing = value; }

    public Vec3 getHoldPos() { return holdPos; }
    public void setHoldPos(Vec3 pos) { holdPos = pos; }
    public BlockPos getMovePos() { return movePos; }
    public void setMovePos(BlockPos pos) { movePos = pos; }
    public void clearMovePos() { movePos = null; }

    public UUID getProtectUUID() { return protectUUID; }
    public void setProtectUUID(Optional<UUID> id) { protectUUID = id.orElse(null); }
    public void setMountUUID(Optional<UUID> id) { mountUUID = id.orElse(null); }

    Entity getProtectEntity() {
        if (protectUUID == null) return null;
        for (Entity entity : m_9236_().getEntities())
            if (protectUUID.equals(entity.m_20148_()) && entity.m_6084_()) return entity;
        return null;
    }

    public int getXpLevel() { return xpLevel; }
    public void addXp(int amount) { xp += amount; }
    public void addXpLevel(int levels) { xpLevel += levels; }

    public void checkLevel() {
        while (xp >= 100) {
            xp -= 100;
            addXpLevel(1);
        }
    }

    public float getMorale() { return moral; }
    public void setMoral(float value) { moral = Math.max(0, Math.min(100, value)); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("IsOwned", isOwned);
        if (group != null) tag.m_128362_("Group", group);
        tag.m_128405_("FollowState", followState);
        tag.m_128405_("AggroState", aggroState);
        tag.m_128379_("Listen", listen);
        tag.m_128405_("Xp", xp);
        tag.m_128405_("Level", xpLevel);
        tag.m_128350_("Moral", moral);
        if (holdPos != null) {
            tag.m_128347_("HoldPosX", holdPos.f_82479_);
            tag.m_128347_("HoldPosY", holdPos.f_82480_);
            tag.m_128347_("HoldPosZ", holdPos.f_82481_);
        }
        if (movePos != null) tag.m_128356_("MovePos", movePos.m_121878_());
        if (protectUUID != null) tag.m_128362_("ProtectUUID", protectUUID);
        if (mountUUID != null) tag.m_128362_("MountUUID", mountUUID);
        tag.m_128379_("ShouldFollow", shouldFollow);
        tag.m_128379_("ShouldHoldPos", shouldHoldPos);
        tag.m_128379_("ShouldMovePos", shouldMovePos);
        tag.m_128379_("ShouldProtect", shouldProtect);
        tag.m_128405_("BeforeItemSlot", beforeItemSlot);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        isOwned = tag.m_128471_("IsOwned");
        group = tag.m_128403_("Group") ? tag.m_128342_("Group") : null;
        followState = tag.m_128451_("FollowState");
        aggroState = tag.m_128451_("AggroState");
        listen = !tag.m_128441_("Listen") || tag.m_128471_("Listen");
        xp = tag.m_128451_("Xp");
        xpLevel = tag.m_128441_("Level") ? tag.m_128451_("Level") : 1;
        moral = tag.m_128441_("Moral") ? tag.m_128457_("Moral") : 50;
        holdPos = tag.m_128441_("HoldPosX")
                ? new Vec3(tag.m_128459_("HoldPosX"), tag.m_128459_("HoldPosY"), tag.m_128459_("HoldPosZ")) : null;
        movePos = tag.m_128441_("MovePos") ? BlockPos.m_122022_(tag.m_128454_("MovePos")) : null;
        protectUUID = tag.m_128403_("ProtectUUID") ? tag.m_128342_("ProtectUUID") : null;
        mountUUID = tag.m_128403_("MountUUID") ? tag.m_128342_("MountUUID") : null;
        shouldFollow = tag.m_128441_("ShouldFollow") ? tag.m_128471_("ShouldFollow") : followState == 1;
        shouldHoldPos = tag.m_128471_("ShouldHoldPos");
        shouldMovePos = tag.m_128471_("ShouldMovePos");
        shouldProtect = tag.m_128471_("ShouldProtect");
        beforeItemSlot = tag.m_128441_("BeforeItemSlot") ? tag.m_128451_("BeforeItemSlot") : -1;
    }
}
