// Stand-in for the Ranks and Titles mod's FactionRoleService: only what this mod reaches by reflection.
package com.knightmare.ranksandtitles.service;

import com.knightmare.ranksandtitles.faction.FactionRole;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class FactionRoleService {
    public static final Map<UUID, FactionRole> ROLES = new HashMap<>();

    public static FactionRole resolveRoleForPlayer(ServerPlayer player) {
        FactionRole role = ROLES.get(player.m_20148_());
        if (role == null) throw new IllegalStateException("No faction role for " + player.getScoreboardName());
        return role;
    }
}
