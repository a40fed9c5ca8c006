// Stand-in for the Recruits mod's AbstractLeaderEntity: only what this mod calls.
package com.talhanation.recruits.entities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractLeaderEntity extends AbstractRecruitEntity {
    public enum State {
        IDLE(0), PATROLLING(1), WAITING(2), ATTACKING(3), RETREATING(4), UPKEEP(5), PAUSED(6), STOPPED(7);

        private final int index;
        State(int index) { this.index = index; }

        public static State fromIndex(int index) {
            for (State state : values()) if (state.index == index) return state;
            return IDLE;
        }
    }

    public BlockPos currentWaypoint;
    private int patrollingState;

    protected AbstractLeaderEntity(EntityType<? extends AbstractLeaderEntity> type, Level level) {
        super(type, level);
    }

    public int getPatrollingState() { return patrollingState; }
    public void setPatrollingState(int state) { patrollingState = state; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("PatrolState", patrollingState);
        if (currentWaypoint != null) tag.m_128356_("CurrentWaypoint", currentWaypoint.m_121878_());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        patrollingState = tag.m_128451_("PatrolState");
        currentWaypoint = tag.m_128441_("CurrentWaypoint") ? BlockPos.m_122022_(tag.m_128454_("CurrentWaypoint")) : null;
    }
}
