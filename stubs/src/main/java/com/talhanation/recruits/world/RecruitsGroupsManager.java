// Stand-in for the Recruits mod's RecruitsGroupsManager: only what this mod calls.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class RecruitsGroupsManager {
    private final Map<UUID, RecruitsGroup> groups = new LinkedHashMap<>();

    public RecruitsGroup getGroup(UUID id) { return id == null ? null : groups.get(id); }

    public List<RecruitsGroup> getPlayerGroups(ServerPlayer player) {
        List<RecruitsGroup> list = new ArrayList<>();
        for (RecruitsGroup group : groups.values())
            if (player.m_20148_().equals(group.getPlayerUUID())) list.add(group);
        return list;
    }

    public void addGroup(RecruitsGroup group) { groups.put(group.getUUID(), group); }

    public RecruitsGroup createGroup(String name, UUID playerUUID, String playerName, int image) {
        RecruitsGroup group = new RecruitsGroup(name, playerUUID, playerName, image);
        addGroup(group);
        return group;
    }

    public void addMember(UUID group, UUID recruit, ServerLevel level) {
        RecruitsGroup known = getGroup(group);
        if (known != null) known.addMember(recruit);
    }

    public void removeMember(UUID group, UUID recruit, ServerLevel level) {
        RecruitsGroup known = getGroup(group);
        if (known != null) known.removeMember(recruit);
    }

    public UUID resolveGroup(UUID group) { return group != null && groups.containsKey(group) ? group : null; }
}
