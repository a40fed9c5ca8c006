// Stand-in for Minecraft 1.20.1's Containers: only what this mod calls.
package net.minecraft.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.m_41619_()) {
            // No random offset or motion here, unlike Minecraft.
            ItemEntity entity = new ItemEntity(level, x, y, z, stack.split(level.random.m_188503_(21) + 10));
            if (level instanceof ServerLevel server) server.m_7967_(entity);
            else level.addEntity(entity);
        }
    }
}
