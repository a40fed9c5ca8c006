// Stand-in for Minecraft 1.20.1's ProjectileUtil: only what this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The entity in the box, other than the shooter, whose bounds the line from start to end enters first within the squared distance. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult nearest = null;
        double best = maxDistanceSqr;
        for (Entity entity : shooter.m_9236_().m_6443_(Entity.class, box, candidate -> candidate != shooter && filter.test(candidate))) {
            // Bounds are not grown by pick radius, and riders of the shooter's vehicle are not
            // passed over, unlike Minecraft.
            Vec3 entry = clip(entity.m_20191_(), start, end);
            double distance = entry == null ? Double.POSITIVE_INFINITY : start.m_82557_(entry);
            if (distance < best) {
                nearest = new EntityHitResult(entity, entry);
                best = distance;
            }
        }
        return nearest;
    }

    /** Where the line first meets the box (the start itself when it lies inside), or null when it misses. */
    private static Vec3 clip(AABB bounds, Vec3 start, Vec3 end) {
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_}, to = {end.f_82479_, end.f_82480_, end.f_82481_};
        double[] min = {bounds.minX, bounds.minY, bounds.minZ}, max = {bounds.maxX, bounds.maxY, bounds.maxZ};
        double enter = 0, leave = 1;
        for (int axis = 0; axis < 3; axis++) {
            double delta = to[axis] - from[axis];
            if (delta == 0) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) return null;
                continue;
            }
            double a = (min[axis] - from[axis]) / delta, b = (max[axis] - from[axis]) / delta;
            enter = Math.max(enter, Math.min(a, b));
            leave = Math.min(leave, Math.max(a, b));
        }
        return enter <= leave ? start.m_82549_(end.m_82546_(start).m_82490_(enter)) : null;
    }
}
