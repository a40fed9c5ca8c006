// Stand-in for the game's integrated server and client: one world, one local player, ticked on demand.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

public final class Game {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    private Game(String playerName) {
        ModLoader.load(Dist.CLIENT);
        server = new MinecraftServer();
        level = server.m_129783_();
        floor(level, BlockPos.f_121853_, 16);
        player = join(playerName, 0.5, 1, 0.5);
        client = new Minecraft();
        client.f_91073_ = new ClientLevel(Level.OVERWORLD);
        client.player = new Player(client.f_91073_, player.m_36316_()) {};
        client.f_91072_.serverPlayer = () -> player;
        SimpleChannel.clientPlayer = () -> player;
        NetworkHooks.clientOpener = (type, id, title, extra) -> MenuScreens.create(type, client, id, title, extra);
        ModLoader.clientSetup(client);
    }

    /** Loads the mods, starts a server with a stone floor around the origin and joins one local player to it. */
    public static Game start(String playerName) {
        return new Game(playerName);
    }

    /** Places another player into the overworld, as a login would. */
    public ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        joined.m_6034_(x, y, z);
        server.m_6846_().placeNewPlayer(joined);
        return joined;
    }

    /** Lays stone at y -1 to 0 under a square of the given radius, so the area has ground. */
    public static void floor(ServerLevel level, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -1, -radius), center.m_7918_(radius, -1, radius))) {
            level.m_7731_(pos, Blocks.STONE.m_49966_(), 3);
        }
    }

    /** Runs server ticks, each followed by the client's tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    public void stop() {
        server.stop();
        LOGGER.info("Server stopped");
    }
}
