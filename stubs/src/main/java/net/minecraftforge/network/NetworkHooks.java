// Stand-in for Forge 47's NetworkHooks: only what this mod calls.
package net.minecraftforge.network;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHooks {
    @FunctionalInterface
    public interface ClientOpener {
        void open(MenuType<?> type, int containerId, Component title, FriendlyByteBuf extraData);
    }

    public static ClientOpener clientOpener;

    private static final Map<ServerPlayer, Integer> CONTAINER_COUNTERS = new WeakHashMap<>();

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        player.m_6915_();
        int containerId;
        synchronized (CONTAINER_COUNTERS) {
            containerId = CONTAINER_COUNTERS.getOrDefault(player, 0) % 100 + 1;
            CONTAINER_COUNTERS.put(player, containerId);
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        extraData.readerIndex(0);
        if (extraData.readableBytes() > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + extraData.readableBytes() + " bytes");
        }
        AbstractContainerMenu menu = provider.createMenu(containerId, player.m_150109_(), player);
        if (menu == null) return;
        // Stores the menu on the player without initialising it or posting
        // PlayerContainerEvent.Open, both of which Forge does.
        player.f_36096_ = menu;
        ClientOpener opener = clientOpener;
        Supplier<ServerPlayer> client = SimpleChannel.clientPlayer;
        // Only the local client player gets a screen, through clientOpener; other players get
        // nothing, whereas Forge sends each target player an open-screen packet.
        if (opener != null && client != null && client.get() == player) {
            opener.open(menu.getType(), containerId, provider.getDisplayName(), extraData);
        }
    }
}
