// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode: only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    public Supplier<ServerPlayer> serverPlayer = () -> null;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /**
     * Runs the server side directly through the supplied player instead of sending a packet; a
     * null player drops the click.
     */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer.get();
        if (player == null) return;
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && !player.m_5833_()) menu.m_6366_(player, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player clicker) {
        if (clicker.f_36096_.f_38840_ == containerId) clicker.f_36096_.m_150399_(slotId, button, type, clicker);
        ServerPlayer player = serverPlayer.get();
        if (player != null && player.f_36096_.f_38840_ == containerId && !player.m_5833_()) player.f_36096_.m_150399_(slotId, button, type, player);
    }
}
