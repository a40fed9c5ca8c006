// Stand-in for Minecraft 1.20.1's ServerLevel: only what this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {
    private static final double TRACKING_RANGE_SQR = 64 * 64;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public Scoreboard m_6188_() { return server.getScoreboard(); }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getEntities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public Iterable<Entity> m_8583_() { return getEntities(); }

    public Entity m_8791_(UUID uuid) { return getEntityByUuid(uuid); }

    public boolean m_7967_(Entity entity) {
        if (entity == null || m_8791_(entity.m_20148_()) != null) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        if (!addEntity(entity)) return false;
        // One fixed 64-block range serves every entity, while Minecraft's tracker uses each entity
        // type's own tracking range and the view distance.
        for (ServerPlayer player : m_6907_())
            if (player != entity && player.m_20280_(entity) <= TRACKING_RANGE_SQR)
                track(player, entity);
        if (entity instanceof ServerPlayer player)
            for (Entity other : getEntities())
                if (other != player && other.m_20280_(player) <= TRACKING_RANGE_SQR)
                    track(player, other);
        return true;
    }

    private void track(ServerPlayer player, Entity entity) {
        if (player.client != null) player.client.track(entity);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        for (ServerPlayer player : m_6907_()) if (player.client != null) player.client.untrack(entity);
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        super.m_7260_(pos, oldState, newState, flags);
        for (ServerPlayer player : m_6907_()) if (player.client != null) player.client.blockChanged(this, pos);
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            double ox = player.m_20185_() - x, oy = player.m_20186_() - y, oz = player.m_20189_() - z;
            if (ox * ox + oy * oy + oz * oz <= 32 * 32) sent++;
        }
        return sent;
    }

    @Override
    public void tick() {
        setGameTime(m_46467_() + 1);
        for (Entity entity : getEntities()) {
            if (entity.isRemoved()) { removeEntity(entity); continue; }
            if (entity.m_9236_() != this || m_8791_(entity.m_20148_()) != entity) continue;
            entity.checkDespawn();
            if (entity.isRemoved()) { removeEntity(entity); continue; }
            entity.tick();
            if (entity.isRemoved()) removeEntity(entity);
        }
    }
}
