/*
 * Sets up the mod's one network channel and its four packet records: three orders sent from client
 * to server and one Response that carries a compound tag from server to client. The client calls
 * request, groupOrder or captiveOrder. Each server handler queues its work on the main thread,
 * drops senders that fail the m_6084_/m_5833_ checks, applies a per-player tick throttle kept in
 * persistent data, and then calls Diplomacy, Control or Orders. Replies go back as Response tags
 * whose "Kind" string (alert, pending, state or overview) tells Client.receive how to read them.
 * init must run before any packet is sent, because it binds discriminators 0 to 3 to the records.
 */
package dev.daltavio;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Network {
    /**
     * Client and server each report protocol version "4" and accept only "4", so a connection
     * whose other side has a different value is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(PowMod.ID, "main"), () -> "4", "4"::equals, "4"::equals);
    /**
     * The client sends one shared enum over the wire for every order. Only some constants are read
     * by each handler, and the rest are ignored there.
     */
    public enum Action {
        OPEN,
        PROPOSE,
        ACCEPT,
        EXECUTE,
        ENSLAVE,
        STORE,
        POW_MOVE,
        POW_FOLLOW,
        POW_HALT,
        LIBERATE,
        FREE_CAGES
    }

    /**
     * A general client request. perform reads only OPEN, PROPOSE and ACCEPT, and only ACCEPT uses
     * id. Nothing in perform reads pos.
     */
    public record Request(Action action, UUID id, BlockPos pos) {
        /**
         * Fields are written in the same order that decode reads them back (action, id, pos).
         * Changing one side without the other corrupts the packet.
         */
        static void encode(Request packet, FriendlyByteBuf buffer) {
            buffer.m_130068_(packet.action);
            buffer.m_130077_(packet.id);
            buffer.m_130064_(packet.pos);
        }

        static Request decode(FriendlyByteBuf buffer) {
            return new Request(buffer.m_130066_(Action.class), buffer.m_130259_(), buffer.m_130135_());
        }

        static void handle(Request packet, Supplier<NetworkEvent.Context> in) {
            var context = in.get();
            // The handler runs on the network thread, so the world access is queued for the main
            // thread. The packet is still marked handled at once, before that work runs.
            context.enqueueWork(() -> {
                var sender = context.getSender();
                if (sender != null && sender.m_6084_() && !sender.m_5833_()) {
                    perform(sender, packet);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Every server-to-client message uses this wrapper. Its tag's "Kind" entry decides how the
     * client reads the other keys.
     */
    public record Response(CompoundTag data) {
        static void encode(Response packet, FriendlyByteBuf buffer) {
            buffer.m_130079_(packet.data);
        }

        static Response decode(FriendlyByteBuf buffer) {
            // If the buffer yields null, an empty tag is used instead, so Client.receive never
            // gets null.
            var tag = buffer.m_130260_();
            return new Response(tag == null ? new CompoundTag() : tag);
        }

        static void handle(Response packet, Supplier<NetworkEvent.Context> in) {
            var context = in.get();
            // The DistExecutor wrapper keeps Client from being referenced on a dedicated server,
            // where the client-only classes are absent.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.receive(packet.data)));
            context.setPacketHandled(true);
        }
    }

    /**
     * A batch order for POW groups. The handler accepts only the POW_MOVE, POW_FOLLOW and POW_HALT
     * actions.
     */
    public record GroupOrder(Action action, List<UUID> groups, BlockPos pos) {
        static void encode(GroupOrder packet, FriendlyByteBuf buffer) {
            buffer.m_130068_(packet.action);
            // The count is written before the ids so that decode knows how many UUIDs to read.
            buffer.m_130130_(packet.groups.size());
            for (var group : packet.groups) buffer.m_130077_(group);
            buffer.m_130064_(packet.pos);
        }

        static GroupOrder decode(FriendlyByteBuf buffer) {
            var action = buffer.m_130066_(Action.class);
            var size = buffer.m_130242_();
            // A count outside 0 to 256 throws during decode, before any list is built. This caps
            // how much one packet can make the server read.
            if (size < 0 || size > 256) throw new IllegalArgumentException("Too many POW groups");
            var groups = new ArrayList<UUID>();
            for (int index = 0; index < size; index++) groups.add(buffer.m_130259_());
            return new GroupOrder(action, groups, buffer.m_130135_());
        }

        static void handle(GroupOrder packet, Supplier<NetworkEvent.Context> in) {
            var context = in.get();
            context.enqueueWork(() -> {
                var player = context.getSender();
                if (player == null || !player.m_6084_() || player.m_5833_()
                        || packet.action != Action.POW_MOVE && packet.action != Action.POW_FOLLOW && packet.action != Action.POW_HALT) {
                    return;
                }
                // Throttle: the handler stores now + 4 as the next allowed tick. For example, an
                // order at tick 100 blocks further group orders until tick 104. Unlike perform,
                // any stored value above now blocks, however far ahead it is.
                var now = player.m_284548_().m_46467_();
                if (player.getPersistentData().m_128454_("PowGroupNext") > now) return;
                player.getPersistentData().m_128356_("PowGroupNext", now + 4L);
                // Copying the groups into a HashSet drops duplicate ids, so each group gets at
                // most one Control.order call per packet.
                for (var group : new HashSet<>(packet.groups)) {
                    Control.order(player, packet.action, group, packet.pos, true);
                }
            });
            context.setPacketHandled(true);
        }
    }

    public static void groupOrder(Action action, List<UUID> groups, BlockPos pos) {
        CHANNEL.sendToServer(new GroupOrder(action, groups, pos));
    }

    /**
     * Orders a loyal squad (loyalGroup) to act on the captives of the chosen target groups. The
     * server then sends a fresh overview back to the player.
     */
    public record CaptiveOrder(Action action, UUID loyalGroup, List<UUID> targets) {
        static void encode(CaptiveOrder packet, FriendlyByteBuf buffer) {
            buffer.m_130068_(packet.action);
            buffer.m_130077_(packet.loyalGroup);
            buffer.m_130130_(packet.targets.size());
            for (var group : packet.targets) buffer.m_130077_(group);
        }

        static CaptiveOrder decode(FriendlyByteBuf buffer) {
            var action = buffer.m_130066_(Action.class);
            var loyal = buffer.m_130259_();
            int size = buffer.m_130242_();
            if (size < 0 || size > 256) throw new IllegalArgumentException("Too many POW groups");
            var targets = new ArrayList<UUID>();
            for (int index = 0; index < size; index++) {
                targets.add(buffer.m_130259_());
            }
            // List.copyOf makes the decoded target list unmodifiable.
            return new CaptiveOrder(action, loyal, List.copyOf(targets));
        }

        static void handle(CaptiveOrder packet, Supplier<NetworkEvent.Context> in) {
            var context = in.get();
            context.enqueueWork(() -> {
                var player = context.getSender();
                if (player == null || !player.m_6084_() || player.m_5833_()) {
                    return;
                }
                var now = player.m_284548_().m_46467_();
                // Uses its own stamp key, PowTaskNext, so captive orders, group orders and general
                // requests throttle each other independently. Each gap is 4 ticks.
                if (player.getPersistentData().m_128454_("PowTaskNext") > now) {
                    return;
                }
                player.getPersistentData().m_128356_("PowTaskNext", now + 4L);
                Orders.issue(player, packet.action, packet.loyalGroup, new HashSet<>(packet.targets));
                // The overview goes out even when Orders.issue assigned nothing, so the client's
                // screen still refreshes.
                overview(player);
            });
            context.setPacketHandled(true);
        }
    }

    public static void captiveOrder(Action action, UUID loyal, List<UUID> targets) {
        CHANNEL.sendToServer(new CaptiveOrder(action, loyal, targets));
    }

    /**
     * The discriminator numbers, not the order of these calls, identify each record on the wire.
     * Client and server must agree on the same numbers.
     */
    public static void init() {
        CHANNEL.registerMessage(3, CaptiveOrder.class, CaptiveOrder::encode, CaptiveOrder::decode, CaptiveOrder::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, GroupOrder.class, GroupOrder::encode, GroupOrder::decode, GroupOrder::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(0, Request.class, Request::encode, Request::decode, Request::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Response.class, Response::encode, Response::decode, Response::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void request(Action action) {
        // Fills id and pos with fixed values so that actions needing neither can use the same
        // Request shape.
        request(action, new UUID(0L, 0L), BlockPos.f_121853_);
    }

    public static void request(Action action, UUID id, BlockPos pos) {
        CHANNEL.sendToServer(new Request(action, id, pos));
    }

    /**
     * Sends to one player only, through PacketDistributor.PLAYER.
     */
    private static void send(ServerPlayer player, CompoundTag data) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Response(data));
    }

    public static void alert(ServerPlayer player, String text) {
        var data = new CompoundTag();
        data.m_128359_("Kind", "alert");
        data.m_128359_("Text", text);
        // The client's pending flag is derived from the text: any alert containing "proposes
        // surrender" is marked pending.
        data.m_128379_("Pending", text.contains("proposes surrender"));
        send(player, data);
    }

    public static void pendingChanged(ServerPlayer player, boolean pending) {
        var data = new CompoundTag();
        data.m_128359_("Kind", "pending");
        data.m_128379_("Pending", pending);
        send(player, data);
    }

    public static void sync(AbstractRecruitEntity recruit) {
        // Sends the recruit's state to every client tracking that entity. syncTo sends the same
        // tag to a single player.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> recruit), new Response(stateTag(recruit)));
    }

    public static void syncTo(AbstractRecruitEntity recruit, ServerPlayer player) {
        send(player, stateTag(recruit));
    }

    /**
     * The tag carries both the network entity id and the UUID. State is sent as the ordinal of
     * Captive.state, so reordering that enum's constants changes what clients decode.
     */
    private static CompoundTag stateTag(AbstractRecruitEntity recruit) {
        var data = new CompoundTag();
        data.m_128359_("Kind", "state");
        data.m_128405_("EntityId", recruit.m_19879_());
        data.m_128362_("EntityUUID", recruit.m_20148_());
        data.m_128405_("State", Captive.state(recruit).ordinal());
        var captive = Captive.data(recruit);
        // Leader is written only when the captive data has one. The client must cope with the key
        // being absent.
        if (captive.m_128403_("Leader")) data.m_128362_("Leader", captive.m_128342_("Leader"));
        return data;
    }

    /**
     * Builds the full screen payload: pending offers and the truce summary from Diplomacy, the
     * captive units, the player's recruit groups, and a count of manageable captives.
     */
    private static void overview(ServerPlayer player) {
        var data = new CompoundTag();
        data.m_128359_("Kind", "overview");
        data.m_128365_("Offers", Diplomacy.get(player.m_284548_()).pending(player));
        data.m_128359_("Truce", Diplomacy.get(player.m_284548_()).truceSummary(player));

        var units = new ListTag();
        // A unit is listed if the player may manage it, or if it is a prisoner whose original side
        // is friendly to the player. The scan radius is 100.
        for (var recruit : Control.nearby(player, 100.0)) {
            if ((Captive.mayManage(recruit, player.m_20148_())
                            || Captive.prisoner(recruit) && Liberation.friendlyOriginal(recruit, player))) {
                var unit = new CompoundTag();
                unit.m_128362_("Id", recruit.m_20148_());
                unit.m_128359_("Name", Names.name(recruit));
                var captive = Captive.data(recruit);
                // Squad, color and image come from the stored "Former" values when present. Only
                // the squad name falls back to Names.squad.
                unit.m_128359_("Squad", captive.m_128441_("FormerSquad") ? captive.m_128461_("FormerSquad") : Names.squad(recruit));
                unit.m_128405_("Color", captive.m_128451_("FormerColor"));
                unit.m_128405_("Image", captive.m_128451_("FormerImage"));
                // Group prefers FormerGroup, then FormerOwner, and otherwise a fixed UUID. This is
                // the same order Orders.originalGroup uses, so the client groups units the way the
                // server selects them.
                if (captive.m_128403_("FormerGroup")) unit.m_128362_("Group", captive.m_128342_("FormerGroup"));
                else if (captive.m_128403_("FormerOwner")) unit.m_128362_("Group", captive.m_128342_("FormerOwner"));
                else unit.m_128362_("Group", new UUID(0L, 0L));
                unit.m_128405_("Level", recruit.getXpLevel());
                unit.m_128359_("State", Captive.state(recruit).name());
                units.add(unit);
            }
        }
        data.m_128365_("Units", units);

        var groups = new ListTag();
        for (var group : RecruitEvents.recruitsGroupsManager.getPlayerGroups(player)) {
            groups.add(group.toNBT());
        }
        data.m_128365_("Groups", groups);
        // Captives counts only manageable recruits within 32 blocks, which is a smaller radius
        // than the 100 used for the Units list.
        data.m_128405_("Captives", (int) Control.nearby(player, 32.0).stream()
                .filter(recruit -> Captive.mayManage(recruit, player.m_20148_())).count());
        send(player, data);
    }

    private static void perform(ServerPlayer player, Request request) {
        long now = player.m_284548_().m_46467_();
        var data = player.getPersistentData();
        // Throttle requests; a stamp far in the future (e.g. after a time change) does not block
        if (data.m_128454_("PowNextPacket") > now && data.m_128454_("PowNextPacket") - now < 20L) return;
        // The stamp is renewed before the switch, so even an action that falls to default starts a
        // new 4-tick wait.
        data.m_128356_("PowNextPacket", now + 4L);
        switch (request.action) {
            case OPEN -> overview(player);
            // PROPOSE and ACCEPT each change the diplomacy state first and then send an overview,
            // so the reply reflects the change.
            case PROPOSE -> {
                Diplomacy.get(player.m_284548_()).propose(player);
                overview(player);
            }
            case ACCEPT -> {
                Diplomacy.get(player.m_284548_()).accept(player, request.id);
                overview(player);
            }
            default -> {
            }
        }
    }
}
