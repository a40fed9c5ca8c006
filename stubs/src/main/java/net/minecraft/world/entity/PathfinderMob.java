// Stand-in for Minecraft 1.20.1's PathfinderMob: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void tickLeash() {
        super.tickLeash();
        Entity holder = getLeashHolder();
        // Unlike Minecraft, no pull toward the holder.
        if (holder != null && holder.m_9236_() == m_9236_() && distanceTo(holder) > 10.0F) m_21455_(true, true);
    }
}
