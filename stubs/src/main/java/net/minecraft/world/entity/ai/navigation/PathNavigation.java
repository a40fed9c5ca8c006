// Stand-in for Minecraft 1.20.1's PathNavigation: only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Minecraft treats accuracy as how close counts as reached; here it is ignored.
     */
    public Path m_7864_(BlockPos pos, int accuracy) { return createPath(Vec3.m_82539_(pos)); }

    public Path createPath(Vec3 end) {
        BlockPos target = BlockPos.m_274446_(end);
        return new Path(target, end, level.m_46739_(target));
    }

    public boolean m_26519_(double x, double y, double z, double speed) { return m_26536_(createPath(new Vec3(x, y, z)), speed); }

    public boolean m_5624_(Entity entity, double speed) { return m_26536_(createPath(entity.m_20182_()), speed); }

    public boolean m_26536_(Path path, double speed) {
        if (path == null || !path.m_77403_()) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speed;
        return true;
    }

    /**
     * Unlike Minecraft, which steers the mob node by node through its move control, this moves it
     * straight at the end point by setting its position directly.
     */
    public void tick() {
        if (path == null) return;
        Vec3 from = mob.m_20182_();
        Vec3 offset = path.getEndPosition().m_82546_(from);
        double distance = offset.length();
        if (distance < 0.5) {
            m_26573_();
            return;
        }
        double step = speedModifier * mob.m_21133_(Attributes.f_22279_);
        mob.setSpeed((float) step);
        Vec3 next = distance <= step ? path.getEndPosition() : from.m_82549_(offset.m_82490_(step / distance));
        if (offset.horizontalDistanceSqr() > 1.0E-7) {
            float yaw = (float) (Math.atan2(offset.f_82481_, offset.f_82479_) * 180.0 / Math.PI) - 90.0F;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
            mob.f_20885_ = yaw;
        }
        boolean freeBefore = level.m_45786_(mob);
        mob.m_146884_(next);
        if (freeBefore && !level.m_45786_(mob)) {
            mob.m_146884_(from);
            mob.f_19862_ = true;
            mob.m_20256_(Vec3.f_82478_);
        } else {
            mob.m_20256_(next.m_82546_(from));
            mob.f_267362_.m_267771_((float) Math.min(1.0, next.m_82546_(from).length() * 4.0));
        }
        if (mob.m_20182_().m_82557_(path.getEndPosition()) < 0.25) m_26573_();
    }

    public void m_26573_() {
        path = null;
        mob.m_20256_(Vec3.f_82478_);
        mob.f_267362_.m_267771_(0.0F);
    }
}
