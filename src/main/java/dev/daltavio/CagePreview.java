/*
 * Builds and draws a frozen display copy of a caged captive on the client. create loads an entity
 * from the captive's Entity tag. render pins that entity to a fixed spot and pose facing 180 with
 * no motion, tags it, marks it surrendered, and passes it to the game's entity renderer.
 */
package dev.daltavio;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CagePreview {
    public static final String TAG = "daltavio:cage_preview";

    public static Entity create(CompoundTag captive, Level level) {
        // Returns null without a level or when the captive has no compound Entity tag, so callers
        // must handle null.
        if (level == null || !captive.m_128425_("Entity", 10)) return null;
        return EntityType.m_20645_(captive.m_128469_("Entity").m_6426_(), level, entity -> entity);
    }

    public static void render(
            Entity entity, double x, double y, double z, PoseStack pose, MultiBufferSource buffers, int light) {
        // Current and previous positions and rotations get the same values so tick interpolation
        // cannot make the entity drift or turn.
        entity.m_6034_(x, y, z);
        entity.f_19790_ = x;
        entity.f_19791_ = y;
        entity.f_19792_ = z;
        entity.f_19854_ = x;
        entity.f_19855_ = y;
        entity.f_19856_ = z;
        entity.m_20256_(Vec3.f_82478_);
        entity.m_146922_(180);
        entity.f_19859_ = 180;
        entity.m_146926_(0);
        entity.f_19860_ = 0;
        entity.m_20124_(Pose.STANDING);
        entity.m_20049_(TAG);
        if (entity instanceof LivingEntity living) {
            // All four yaw fields are set to 180 together; the other fields and the limb animation
            // value are zeroed so the model stands still.
            living.f_20884_ = living.f_20883_ = living.f_20886_ = living.f_20885_ = 180;
            living.f_20919_ = 0;
            living.f_20916_ = 0;
            living.f_267362_.m_267771_(0);
        }
        if (entity instanceof Mob mob) {
            mob.m_21557_(true);
            mob.m_20340_(false);
        }
        // Each frame writes the surrendered state into the entity's captive data, whatever state
        // was loaded.
        Captive.data(entity).m_128405_("State", Captive.State.SURRENDERED.ordinal());
        Minecraft.m_91087_()
                .m_91290_()
                .m_114382_(entity)
                .m_7392_(entity, 180, 0, pose, buffers, light);
    }
}
