// Stand-in for Minecraft 1.20.1's Level: only what this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(new ResourceLocation("minecraft", "dimension")),
            new ResourceLocation("minecraft", "overworld"));


    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final Scoreboard scoreboard = new Scoreboard();
    private ChunkAccess chunk;
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_5776_() { return f_46443_; }
    public MinecraftServer m_7654_() { return null; }
    public Scoreboard m_6188_() { return scoreboard; }
    public WorldBorder m_6857_() { return worldBorder; }
    public long m_46467_() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }

    public void tick() { gameTime++; }

    public boolean addEntity(Entity entity) {
        if (entity == null || getEntityByUuid(entity.m_20148_()) != null) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) if (entity.m_19879_() == id) return entity;
        return null;
    }

    protected Entity getEntityByUuid(UUID uuid) {
        if (uuid == null) return null;
        for (Entity entity : entities) if (uuid.equals(entity.m_20148_())) return entity;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (!type.isInstance(entity) || entity.isRemoved() || !entity.m_20191_().intersects(box)) continue;
            T cast = type.cast(entity);
            if (filter == null || filter.test(cast)) out.add(cast);
        }
        return out;
    }

    public Player m_45930_(Entity entity, double maxDistance) {
        Player best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : entities) {
            if (!(candidate instanceof Player player) || !player.m_6084_() || player.m_5833_()) continue;
            double distance = player.m_20280_(entity);
            if ((maxDistance < 0 || distance < maxDistance * maxDistance) && distance < bestDistance) {
                best = player;
                bestDistance = distance;
            }
        }
        return best;
    }

    public void playSound(Entity source, SoundEvent sound, float volume, float pitch) {
    }

    /**
     * Unset positions read as air even outside the build height, where the library's method gives
     * void air.
     */
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.m_121878_());
        return state == null ? Blocks.AIR.m_49966_() : state;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    public List<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).getFluidState(); }

    /**
     * Heights outside the world are accepted, neighbours are never notified and the new block's
     * onPlace never runs, all unlike the library's method.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        long key = pos.m_121878_();
        Block oldBlock = old.m_60734_(), newBlock = state.m_60734_();
        if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
        if (oldBlock != newBlock) {
            if (!f_46443_) oldBlock.m_6810_(old, this, pos, state, false);
            else removeBlockEntity(pos);
        }
        if (m_8055_(pos).m_60734_() != newBlock) return false;
        BlockEntity existing = blockEntities.get(key);
        if (existing != null) existing.setBlockState(state);
        else if (newBlock instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(pos.m_7949_(), state);
            if (created != null) {
                blockEntities.put(key, created);
                created.setLevel(this);
                created.onLoad();
            }
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    /**
     * Always places air, while the library's method puts the position's fluid back as a block.
     */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos.m_121878_());
        if (removed != null) removed.setRemoved();
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * The build height is fixed at -64 up to 320. An x or z of exactly -30,000,000 fails here but
     * passes the library's check.
     */
    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= -64 && pos.m_123342_() < 320
                && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    /**
     * Always true, unlike the library's check of loaded chunks and world bounds.
     */
    public boolean m_46805_(BlockPos pos) { return true; }

    public ChunkAccess m_46865_(BlockPos pos) {
        if (chunk == null) chunk = new ChunkAccess();
        return chunk;
    }

    /**
     * Checks only the world border, while the library's server level also refuses spawn-protected
     * positions.
     */
    public boolean m_7966_(Player player, BlockPos pos) { return worldBorder.m_61937_(pos); }

    private AABB collisionBox(BlockState state, BlockPos pos) {
        VoxelShape shape = state.m_60812_(this, pos);
        if (shape.m_83281_()) return null;
        AABB b = shape.bounds();
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        return new AABB(b.minX + x, b.minY + y, b.minZ + z, b.maxX + x, b.maxY + y, b.maxZ + z);
    }

    /**
     * Tests only blocks and the border, while the library's check also counts hard-colliding
     * entities such as boats and shulkers.
     */
    public boolean m_45786_(Entity entity) {
        AABB e = entity.m_20191_();
        double d = 1.0E-7;
        AABB box = new AABB(e.minX + d, e.minY + d, e.minZ + d, e.maxX - d, e.maxY - d, e.maxZ - d);
        if (!worldBorder.m_61937_(floor(box.minX, box.minY, box.minZ))
                || !worldBorder.m_61937_(floor(box.maxX, box.maxY, box.maxZ))) return false;
        for (int x = (int) Math.floor(box.minX); x <= (int) Math.floor(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y <= (int) Math.floor(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z <= (int) Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    AABB cube = collisionBox(m_8055_(pos), pos);
                    if (cube != null && cube.intersects(box)) return false;
                }
        return true;
    }

    private static BlockPos floor(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * Ignores the context and uses the shape's bounds. The library's method is blocked by any
     * entity flagged blocksBuilding, boats and minecarts included, not only by living entities
     * that are alive.
     */
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        AABB cube = collisionBox(state, pos);
        if (cube == null) return true;
        for (Entity entity : entities)
            if (entity instanceof LivingEntity && entity.m_6084_() && !entity.isRemoved()
                    && entity.m_20191_().intersects(cube)) return false;
        return true;
    }

    public boolean m_46855_(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.ceil(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.ceil(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.ceil(box.maxZ);
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                for (int z = z0; z < z1; z++)
                    if (!m_6425_(new BlockPos(x, y, z)).m_76178_()) return true;
        return false;
    }
}
