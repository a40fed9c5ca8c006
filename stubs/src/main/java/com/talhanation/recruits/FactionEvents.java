// Stand-in for the Recruits mod's FactionEvents: only what this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.scores.Team;

public class FactionEvents {
    public static final Map<String, Integer> NPC_COUNTS = new HashMap<>();

    public static void removeRecruitFromTeam(AbstractRecruitEntity recruit, Team team, ServerLevel level) {
        Team current = recruit.m_5647_();
        if (team != null && current != null && current.m_5758_().equals(team.m_5758_()))
            level.m_6188_().removePlayerFromTeam(recruit.m_20149_());
    }

    public static void addNPCToData(ServerLevel level, String teamName, int delta) {
        if (teamName == null) return;
        NPC_COUNTS.put(teamName, Math.max(0, NPC_COUNTS.getOrDefault(teamName, 0) + delta));
    }

    public static int getNPCCount(String teamName) { return NPC_COUNTS.getOrDefault(teamName, 0); }
}
