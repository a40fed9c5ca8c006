// Stand-in for the Recruits mod's CommandEvents: only what this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CommandEvents {

    public static void onMovementCommand(Player player, AbstractRecruitEntity recruit, int state) {
        switch (state) {
            case 0, 1, 2, 3, 4 -> { recruit.setShouldMovePos(false); recruit.setFollowState(state); }
            case 5 -> {
                recruit.setProtectUUID(Optional.of(player.m_20148_()));
                recruit.setFollowState(5);
            }
            case 6 -> {
                HitResult hit = player.m_19907_(100, 1, false);
                if (hit instanceof BlockHitResult block && hit.m_6662_() == HitResult.Type.BLOCK) {
                    recruit.setFollowState(0);
                    recruit.setMovePos(block.m_82425_());
                    recruit.setShouldMovePos(true);
                }
            }
            case 7, 8 -> {
                Vec3 look = player.m_20156_().m_82542_(1, 0, 1);
                if (look.m_82556_() > 1.0E-4) look = look.m_82541_();
                Vec3 base = recruit.getShouldHoldPos() && recruit.getHoldPos() != null ? recruit.getHoldPos() : recruit.m_20182_();
                recruit.setFollowState(3);
                recruit.setHoldPos(base.m_82549_(look.m_82490_(state == 7 ? 10 : -10)));
            }
            default -> { }
        }
    }

    public static void onAggroCommand(UUID player, AbstractRecruitEntity unit, int mode, UUID group, boolean gui) {
        if (gui ? player.equals(unit.getOwnerUUID()) : unit.isEffectedByCommand(player, group)) unit.setAggroState(mode);
    }

    public static void onProtectButton(UUID player, AbstractRecruitEntity unit, UUID ward, UUID group) {
        if (!unit.isEffectedByCommand(player, group)) return;
        unit.setProtectUUID(Optional.ofNullable(ward));
        unit.setFollowState(5);
    }

    public static void onAttackCommand(Player player, UUID owner, List<AbstractRecruitEntity> units, UUID group) {
        HitResult hit = player.m_19907_(100, 1, false);
        Vec3 eye = player.m_146892_(), end = hit.m_82450_();
        EntityHitResult picked = ProjectileUtil.m_37287_(player, eye, end, new AABB(eye, end).m_82400_(1), target -> target instanceof LivingEntity && !target.m_5833_(), eye.m_82557_(end));
        if (picked != null) hit = picked;
        if (hit.m_6662_() == HitResult.Type.MISS) return;
        LivingEntity aimed = hit instanceof EntityHitResult entity && entity.m_82443_() instanceof LivingEntity living ? living : null;
        Vec3 point = hit.m_82450_();
        for (AbstractRecruitEntity unit : units) {
            if (!unit.isEffectedByCommand(owner, group)) continue;
            LivingEntity target = aimed != null && unit.m_6779_(aimed) ? aimed
                    : unit.m_9236_().m_6443_(LivingEntity.class, new AABB(point, point).m_82400_(10), unit::m_6779_)
                    .stream().min(Comparator.comparingDouble(candidate -> candidate.m_20238_(point))).orElse(null);
            if (target != null) unit.m_6710_(target);
        }
    }

    public static void onClearTargetButton(UUID player, AbstractRecruitEntity unit, UUID group) {
        if (!unit.isEffectedByCommand(player, group)) return;
        unit.m_6710_(null);
        unit.m_6703_(null);
    }
}
