// Stand-in for the Recruits mod's RecruitsPlayerUnitManager: only what this mod calls.
package com.talhanation.recruits.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RecruitsPlayerUnitManager {
    private final Map<UUID, Integer> counts = new HashMap<>();

    public void addRecruits(UUID player, int count) {
        if (player != null) counts.merge(player, count, Integer::sum);
    }

    public void removeRecruits(UUID player, int count) {
        if (player != null) counts.put(player, Math.max(0, getRecruitCount(player) - count));
    }

    public int getRecruitCount(UUID player) { return counts.getOrDefault(player, 0); }
}
