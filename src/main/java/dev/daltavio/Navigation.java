/*
 * Moves a recruit toward a point. When no path to the point starts, it tries the four horizontal
 * neighbours of the target block. If none works, it stops the recruit.
 */
package dev.daltavio;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public final class Navigation {
    public static void move(AbstractRecruitEntity recruit, Vec3 target, double speed) {
        if (recruit.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, speed)) return;
        ServerLevel level = (ServerLevel) recruit.m_9236_();
        BlockPos center = BlockPos.m_274446_(target);
        for (BlockPos pos : List.of(center.m_122012_(), center.m_122019_(), center.m_122029_(), center.m_122024_())) {
            // Unloaded neighbours are skipped before any path is built to them.
            if (!level.m_46805_(pos)) continue;
            Path path = recruit.m_21573_().m_7864_(pos, 1);
            // A neighbour is used only if its path can reach the goal and the navigation accepts
            // it.
            if (path != null && path.m_77403_() && recruit.m_21573_().m_26536_(path, speed)) return;
        }
        // With no usable path, the current movement is stopped rather than left running.
        recruit.m_21573_().m_26573_();
    }
}
