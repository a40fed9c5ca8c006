// Stand-in for the Recruits mod's RecruitEvents: only what this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractLeaderEntity;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.LeaderEntity;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.world.RecruitsGroupsManager;
import com.talhanation.recruits.world.RecruitsPlayerUnitManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RecruitEvents {
    public static RecruitsGroupsManager recruitsGroupsManager = new RecruitsGroupsManager();
    public static RecruitsPlayerUnitManager recruitsPlayerUnitManager = new RecruitsPlayerUnitManager();
    public static final Set<String> ENEMY_TEAMS = new HashSet<>();

    public static boolean isAlly(Team first, Team second) {
        return first != null && second != null && first.m_5758_().equals(second.m_5758_());
    }

    public static boolean isEnemy(Team first, Team second) {
        return first != null && second != null && !first.m_5758_().equals(second.m_5758_());
    }

    public static boolean canAttack(LivingEntity attacker, LivingEntity target) {
        if (attacker == null || target == null || attacker == target || !target.m_6084_()) return false;
        return !isAlly(attacker.m_5647_(), target.m_5647_());
    }

    private static String pair(String a, String b) { return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a; }

    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        LivingEntity target = event.getEntity();
        Entity source = event.getSource().m_7639_();
        if (source instanceof LivingEntity attacker && attacker != target
                && (attacker instanceof AbstractRecruitEntity || target instanceof AbstractRecruitEntity)
                && isAlly(attacker.m_5647_(), target.m_5647_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker) || attacker == target) return;
        if (target instanceof AbstractRecruitEntity recruit && recruit.getState() != 3
                && !attacker.m_20148_().equals(recruit.getOwnerUUID()) && recruit.m_6779_(attacker)) {
            recruit.m_6710_(attacker);
        }
        boolean fighters = (attacker instanceof Player || attacker instanceof AbstractRecruitEntity)
                && (target instanceof Player || target instanceof AbstractRecruitEntity);
        if (fighters && event.getAmount() >= 1 && target.m_9236_() instanceof ServerLevel level
                && isEnemy(attacker.m_5647_(), target.m_5647_())) {
            handleSignificantDamage(attacker, target, event.getAmount(), level);
        }
    }

    public void handleSignificantDamage(LivingEntity attacker, LivingEntity target, double damage, ServerLevel level) {
        Team first = attacker.m_5647_(), second = target.m_5647_();
        if (first != null && second != null) setTeamsAsEnemies(first, second, level);
    }

    public void setTeamsAsEnemies(Team first, Team second, ServerLevel level) {
        ENEMY_TEAMS.add(pair(first.m_5758_(), second.m_5758_()));
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)
                || !(recruit.m_9236_() instanceof ServerLevel level)) return;
        if (recruit.getOwnerUUID() != null) recruitsPlayerUnitManager.removeRecruits(recruit.getOwnerUUID(), 1);
        if (recruit.getGroup() != null) recruitsGroupsManager.removeMember(recruit.getGroup(), recruit.m_20148_(), level);
    }

    public static AbstractLeaderEntity promoteRecruit(AbstractRecruitEntity recruit, int profession, Player player) {
        if (!(recruit.m_9236_() instanceof ServerLevel level) || recruit instanceof AbstractLeaderEntity) return null;
        if (MinecraftForge.EVENT_BUS.post(new RecruitEvent.Promoted(recruit, profession, player))) return null;
        LeaderEntity leader = ModEntityTypes.LEADER.create(level);
        if (leader == null) return null;
        CompoundTag data = recruit.saveWithoutId(new CompoundTag());
        recruit.m_146870_();
        leader.load(data);
        level.m_7967_(leader);
        return leader;
    }
}
