// Stand-in for Forge 47's SimpleChannel: only what this mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries messages in memory instead of over a connection. Each send is encoded and decoded at
 * once. Handlers run only for messages to the server and for messages to the local client player.
 * Messages for any other player are only stored in OUTBOX for sent() to return, whereas Forge
 * writes every packet to the target's connection.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    public static Supplier<ServerPlayer> clientPlayer;
    public static Executor serverQueue;
    public static Executor clientQueue;

    private static final Map<ServerPlayer, List<Object>> OUTBOX = new WeakHashMap<>();
    public static final List<Object> toServer = new ArrayList<>();

    private record Handler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Handler<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Handler<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public synchronized <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        Handler<M> handler = new Handler<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, handler);
        byType.put(messageType, handler);
    }

    public <M> void sendToServer(M message) {
        Supplier<ServerPlayer> client = clientPlayer;
        if (client == null) throw new IllegalStateException("no client connection");
        ServerPlayer sender = client.get();
        if (sender == null) throw new IllegalStateException("no client connection");
        // Runs the server-side handler straight away with the client player as sender and records
        // the message in toServer, instead of sending a packet.
        receive(encode(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, serverQueue));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message);
        Supplier<ServerPlayer> client = clientPlayer;
        ServerPlayer local = client == null ? null : client.get();
        for (ServerPlayer player : target.players()) {
            if (player == local) {
                receive(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, clientQueue));
            } else {
                Decoded<?> decoded = decode(bytes, NetworkDirection.PLAY_TO_CLIENT);
                if (decoded == null) continue;
                synchronized (OUTBOX) {
                    OUTBOX.computeIfAbsent(player, key -> new ArrayList<>()).add(decoded.message());
                }
            }
        }
    }

    /** Forgets the messages of an earlier game, as a new connection has sent none. */
    public static void reset() {
        synchronized (OUTBOX) {
            OUTBOX.clear();
        }
        toServer.clear();
    }

    public static List<Object> sent(ServerPlayer player) {
        synchronized (OUTBOX) {
            return OUTBOX.computeIfAbsent(player, key -> new ArrayList<>());
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Handler<M> handler;
        synchronized (this) {
            handler = (Handler<M>) byType.get(message.getClass());
        }
        if (handler == null) throw new IllegalArgumentException("Unregistered message type " + message.getClass() + " on channel " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(handler.index());
        handler.encoder().accept(message, buffer);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return bytes;
    }

    private record Decoded<M>(Handler<M> handler, M message) {
    }

    private Decoded<?> decode(byte[] bytes, NetworkDirection direction) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        Handler<?> handler;
        synchronized (this) {
            handler = byIndex.get((int) buffer.readUnsignedByte());
        }
        if (handler == null) {
            LOGGER.error("Received unknown message on channel {}", name);
            return null;
        }
        if (handler.direction().isPresent() && handler.direction().get() != direction) {
            LOGGER.error("Received message {} on channel {} in the wrong direction {}", handler.type().getName(), name, direction);
            return null;
        }
        try {
            return decoded(handler, buffer);
        } catch (RuntimeException error) {
            LOGGER.error("Error decoding message {} on channel {}", handler.type().getName(), name, error);
            return null;
        }
    }

    private static <M> Decoded<M> decoded(Handler<M> handler, FriendlyByteBuf buffer) {
        return new Decoded<>(handler, handler.decoder().apply(buffer));
    }

    private void receive(byte[] bytes, NetworkEvent.Context context) {
        Decoded<?> decoded = decode(bytes, context.getDirection());
        if (decoded == null) return;
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) toServer.add(decoded.message());
        handle(decoded, context);
    }

    private static <M> void handle(Decoded<M> decoded, NetworkEvent.Context context) {
        decoded.handler().consumer().accept(decoded.message(), () -> context);
    }
}
