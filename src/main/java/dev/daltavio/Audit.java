/*
 * Sends chat notices and log lines about recruit and captive events: one to players near an
 * entity, one to a recruit's owner, one broadcast to the whole server and the log, and one written
 * only to the log when a player hires from a cage. local and panic send nothing off the server
 * side, and panic also stays silent when the owner is unknown or not online.
 */
package dev.daltavio;

import com.mojang.logging.LogUtils;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class Audit {
    public static void local(Entity origin, String msg) {
        if (!(origin.m_9236_() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.m_6907_()) {
            // Only players in the origin's own level are checked, and each one within the 10000
            // threshold of the origin gets the message.
            if (player.m_20280_(origin) <= 10000) player.m_213846_(Component.m_237113_(msg));
        }
    }

    public static void panic(AbstractRecruitEntity recruit, boolean rout) {
        if (!(recruit.m_9236_() instanceof ServerLevel level) || recruit.getOwnerUUID() == null) return;
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(recruit.getOwnerUUID());
        if (owner == null) return;
        MutableComponent squad = Component.m_237113_(Names.squad(recruit))
                .m_130938_(style -> style.m_178520_(Names.color(recruit)));
        // The squad name keeps the recruit's color and sits between a prefix and a suffix picked
        // by rout; for example, rout false reads "[Recruits] A member of <squad> has panicked and
        // is fleeing!".
        owner.m_213846_(Component.m_237113_(rout ? "[Recruits] MASS ROUT! " : "[Recruits] A member of ")
                .m_7220_(squad)
                .m_130946_(rout
                        ? " has lost cohesion; troops are surrendering!"
                        : " has panicked and is fleeing!"));
    }

    public static void global(ServerLevel level, String msg) {
        level.m_7654_().m_6846_().m_240416_(Component.m_237113_(msg), false);
        LogUtils.getLogger().info("{}", msg);
    }

    public static void hired(ServerPlayer player, int tier, String type, BlockPos pos) {
        String msg = "[Recruit System] " + player.m_5446_().getString()
                + " has successfully hired a Level " + tier + " " + type
                + " from a Slave Cage at coordinates X: " + pos.m_123341_()
                + ", Y: " + pos.m_123342_() + ", Z: " + pos.m_123343_() + ".";
        // Unlike global, a hire is only logged and never sent to chat.
        LogUtils.getLogger().info("{}", msg);
    }
}
