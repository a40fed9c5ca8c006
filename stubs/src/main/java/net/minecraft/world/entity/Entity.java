// Stand-in for Minecraft 1.20.1's Entity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected RandomSource random = RandomSource.create();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    public float f_19859_, f_19860_; // yRotO, xRotO
    public float f_19789_; // fallDistance
    public int f_19797_; // tickCount
    public boolean f_19862_; // horizontalCollision
    private final Set<String> tags = new LinkedHashSet<>();
    private Component customName;
    private boolean customNameVisible;
    private Pose pose = Pose.STANDING;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private Entity vehicle;
    private DamageSources damageSources;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public String m_20149_() { return uuid.toString(); }

    public String getScoreboardName() { return m_20149_(); }

    public RandomSource m_217043_() { return random; }

    public void setRandom(RandomSource random) { this.random = random; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public DamageSources m_269291_() {
        // Creates one DamageSources per entity; Minecraft returns the level's shared instance.
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    public void tick() { baseTick(); }

    /**
     * Only snapshots the previous position and rotation and counts the tick; Minecraft's baseTick
     * also handles fire, fluids, portals and air.
     */
    public void baseTick() {
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    public void checkDespawn() { }

    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.shouldDestroy()) m_8127_();
        if (level != null) level.removeEntity(this);
    }

    public void m_146870_() { setRemoved(RemovalReason.DISCARDED); }

    public boolean isRemoved() { return removalReason != null; }

    public boolean m_6084_() { return !isRemoved(); }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = getBbWidth() / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = this.yRot;
        f_19860_ = this.xRot;
    }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB m_20191_() { return bb; }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 m_146892_() { return new Vec3(x, getEyeY(), z); }

    public Vec3 m_20156_() {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cosYaw = Math.cos(yaw), sinYaw = Math.sin(yaw), cosPitch = Math.cos(pitch), sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) { return distanceToSqr(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public double m_20280_(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public HitResult m_19907_(double distance, float partialTick, boolean includeFluids) {
        Vec3 eye = m_146892_();
        Vec3 view = m_20156_();
        Vec3 end = eye.m_82549_(view.m_82490_(distance));
        double step = 0.05;
        int steps = (int) Math.ceil(distance / step);
        BlockPos previous = BlockPos.m_274446_(eye);
        // Samples the ray every 0.05 blocks from the current eye position, ignoring partialTick,
        // and treats any non-air block as a full cube; Minecraft clips exactly against block
        // shapes, so thin edges and partial blocks can give other hits here.
        for (int i = 0; i <= steps; i++) {
            Vec3 point = eye.m_82549_(view.m_82490_(Math.min(distance, i * step)));
            BlockPos pos = BlockPos.m_274446_(point);
            if (!level.m_8055_(pos).isAir() || includeFluids && !level.m_6425_(pos).m_76178_()) {
                return new BlockHitResult(point, face(previous, pos, view), pos, pos.equals(BlockPos.m_274446_(eye)));
            }
            previous = pos;
        }
        return BlockHitResult.miss(end, nearest(view).getOpposite(), BlockPos.m_274446_(end));
    }

    private static Direction face(BlockPos from, BlockPos to, Vec3 view) {
        int dx = to.m_123341_() - from.m_123341_(), dy = to.m_123342_() - from.m_123342_(), dz = to.m_123343_() - from.m_123343_();
        if (dx != 0) return dx > 0 ? Direction.WEST : Direction.EAST;
        if (dy != 0) return dy > 0 ? Direction.DOWN : Direction.UP;
        if (dz != 0) return dz > 0 ? Direction.NORTH : Direction.SOUTH;
        return nearest(view).getOpposite();
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) return v.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        return v.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public boolean isPassenger() { return vehicle != null; }

    public void m_8127_() { vehicle = null; }

    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean m_20137_(String tag) { return tags.remove(tag); }

    public Component m_7770_() { return customName; }

    public void setCustomName(Component name) { this.customName = name; }

    public boolean m_8077_() { return customName != null; }

    public void m_20340_(boolean visible) { this.customNameVisible = visible; }

    public Component m_7755_() { return customName != null ? customName : type.getDescription(); }

    public Component m_5446_() { return m_7755_(); }

    public void m_20124_(Pose pose) { this.pose = pose; }

    public Team m_5647_() {
        if (level == null) return null;
        Scoreboard scoreboard = level.m_6188_();
        return scoreboard == null ? null : scoreboard.m_83500_(getScoreboardName());
    }

    public boolean m_7307_(Entity other) {
        Team team = m_5647_();
        return other != null && team != null && team == other.m_5647_();
    }

    public boolean m_5833_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult interactAt(Player player, Vec3 location, InteractionHand hand) { return InteractionResult.PASS; }

    public void m_213846_(Component message) { }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (level != null) level.playSound(this, sound, volume, pitch);
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        if (level instanceof ServerLevel server) server.m_7967_(item);
        return item;
    }

    public String getEncodeId() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }

    public boolean m_20223_(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.m_128359_("id", id);
        saveWithoutId(tag);
        return true;
    }

    /**
     * Writes only position, motion, rotation, fall distance, UUID, name, visibility, Forge data
     * and tags; Minecraft also saves fields such as Air, Fire, OnGround and Invulnerable.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(x));
        pos.add(DoubleTag.valueOf(y));
        pos.add(DoubleTag.valueOf(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.f_82479_));
        motion.add(DoubleTag.valueOf(deltaMovement.f_82480_));
        motion.add(DoubleTag.valueOf(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128362_("UUID", uuid);
        // The name is stored as plain text and read back as a literal component; Minecraft stores
        // component JSON, so styling is lost and saved tags differ.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.m_129297_(t));
            tag.m_128365_("Tags", list);
        }
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag motion = tag.m_128437_("Motion", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        // Keeps the current motion unless exactly three values are stored and does not zero
        // components above 10 as Minecraft does; positions are likewise not checked for
        // finiteness, where Minecraft throws.
        if (motion.size() == 3) m_20256_(new Vec3(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2)));
        if (pos.size() == 3) {
            m_6034_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
            f_19854_ = f_19790_ = x;
            f_19855_ = f_19791_ = y;
            f_19856_ = f_19792_ = z;
        }
        if (rotation.size() == 2) {
            m_146922_(rotation.getFloat(0));
            m_146926_(rotation.getFloat(1));
            f_19859_ = yRot;
            f_19860_ = xRot;
        }
        f_19789_ = tag.m_128457_("FallDistance");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        customName = tag.m_128425_("CustomName", 8) ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        if (tag.m_128425_("Tags", 9)) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < Math.min(list.size(), 1024); i++) tags.add(list.m_128778_(i));
        }
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) { }

    protected void readAdditionalSaveData(CompoundTag tag) { }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
