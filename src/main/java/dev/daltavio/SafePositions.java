/*
 * Searches for a spot near a center block where an entity can stand. It works outward ring by ring
 * and returns the first free standing position, or null. Each candidate is tested by moving the
 * real entity there, and the finally block puts it back at its starting position on every exit.
 */
package dev.daltavio;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class SafePositions {
    public static Vec3 find(ServerLevel level, Entity entity, BlockPos center, int radius) {
        Vec3 original = entity.m_20182_();
        try {
            // Walk square rings outward from the center, trying a few heights per ring;
            // the entity is moved temporarily to test each spot and restored afterwards.
            for (int distance = 0; distance <= radius; distance++) {
                // For each ring, all five heights are tried in this order before moving out to the
                // next ring. A nearer ring at any height wins over a farther ring at the center
                // height.
                for (int yOffset : new int[]{0, 1, -1, 2, -2}) {
                    for (int xOffset = -distance; xOffset <= distance; xOffset++) {
                        for (int zOffset = -distance; zOffset <= distance; zOffset++) {
                            // Keeps only cells on the ring's border at distance max(|x|,|z|). Ring
                            // 0 is the center alone, and ring d has 8d cells, so ring 2 has 16.
                            if (Math.max(Math.abs(xOffset), Math.abs(zOffset)) != distance) {
                                continue;
                            }
                            var origin = center.m_7918_(xOffset, yOffset, zOffset);
                            if (!level.m_46739_(origin) || !level.m_46805_(origin)
                                    || !level.m_6857_().m_61937_(origin)
                                    || !level.m_6425_(origin).m_76178_()) {
                                continue;
                            }
                            var ground = level.m_8055_(origin.m_7495_());
                            // Floor height is the top of the collision shape of the block below. A
                            // height of zero or less, or a non-finite one, means there is nothing
                            // to stand on.
                            double floorHeight = ground.m_60812_(level, origin.m_7495_()).m_83297_(Direction.Axis.Y);
                            if (!Double.isFinite(floorHeight) || floorHeight <= 0.0) continue;
                            // The entity is placed at the block's horizontal center on top of that
                            // floor. For origin y = 64, a full block below (1.0) gives y = 64.0,
                            // and a half-height shape (0.5) gives y = 63.5.
                            var destination = new Vec3(origin.m_123341_() + 0.5,
                                    origin.m_123342_() - 1 + floorHeight,
                                    origin.m_123343_() + 0.5);
                            entity.m_146884_(destination);
                            if (level.m_45786_(entity) && !level.m_46855_(entity.m_20191_())) {
                                return destination;
                            }
                        }
                    }
                }
            }
            return null;
        } finally {
            // Runs after a successful return as well, so the caller gets a position while the
            // entity stays where it started.
            entity.m_146884_(original);
        }
    }
}
