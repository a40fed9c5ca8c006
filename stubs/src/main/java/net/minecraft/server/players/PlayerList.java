// Stand-in for Minecraft 1.20.1's PlayerList: only what this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public void placeNewPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        server.m_129927_().add(player.m_36316_());
        player.m_284548_().m_7967_(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.m_284548_().removeEntity(player);
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }

    /**
     * The overlay flag is ignored: each player gets the message in its plain message list, where
     * Minecraft shows overlay messages in the action bar.
     */
    public void m_240416_(Component message, boolean overlay) {
        LOGGER.info("{}", message.getString());
        for (ServerPlayer player : new ArrayList<>(players)) player.m_213846_(message);
    }
}
