// Stand-in for Minecraft 1.20.1's LookControl: only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float maxYRotChange, float maxXRotChange) {
        setLookAt(entity.m_20185_(), entity.getEyeY(), entity.m_20189_(), maxYRotChange, maxXRotChange);
    }

    /**
     * Unlike Minecraft, which stores the target and turns only the head during tick(), this turns
     * head and body at once, and tick() is empty.
     */
    public void setLookAt(double x, double y, double z, float maxYRotChange, float maxXRotChange) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        double dx = x - mob.m_20185_(), dy = y - mob.getEyeY(), dz = z - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = rotateTowards(mob.getYRot(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, maxYRotChange);
            mob.m_146922_(yaw);
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
        }
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
        mob.m_146926_(rotateTowards(mob.getXRot(), pitch, maxXRotChange));
    }

    public void tick() { }

    static float rotateTowards(float from, float to, float maxChange) {
        float delta = (to - from) % 360.0F;
        if (delta >= 180.0F) delta -= 360.0F;
        if (delta < -180.0F) delta += 360.0F;
        return from + Math.max(-maxChange, Math.min(maxChange, delta));
    }
}
