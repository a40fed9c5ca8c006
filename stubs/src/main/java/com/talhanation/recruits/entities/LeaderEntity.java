// Stand-in for the Recruits mod's patrol leader: only what this mod calls.
package com.talhanation.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LeaderEntity extends AbstractLeaderEntity {
    public LeaderEntity(EntityType<? extends AbstractLeaderEntity> type, Level level) {
        super(type, level);
    }
}
