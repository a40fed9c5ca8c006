// Stand-in for Minecraft 1.20.1's ServerPlayer: only what this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_; // server
    private final List<Component> messages = new ArrayList<>();
    public ClientLevel client;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override
    public void m_213846_(Component message) {
        // Records and logs the message instead of sending it over a client connection as Minecraft
        // does.
        messages.add(message);
        LogUtils.getLogger().info("[to {}] {}", getScoreboardName(), message.getString());
    }

    public List<Component> messages() { return messages; }

    @Override
    public void m_6915_() {
        f_36096_.removed(this);
        super.m_6915_();
    }
}
