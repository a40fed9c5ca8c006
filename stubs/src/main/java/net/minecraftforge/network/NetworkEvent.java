// Stand-in for Forge 47's NetworkEvent: only what this mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a message handler knows about the message it received. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor queue;
        private boolean packetHandled;

        /** queue: the receiving side's work queue, or null to run work at once (already on that side's thread). */
        public Context(NetworkDirection direction, ServerPlayer sender, Executor queue) {
            this.direction = direction;
            this.sender = sender;
            this.queue = queue;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The sending player for client-to-server messages; null otherwise. */
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            if (queue == null) {
                work.run();
                return CompletableFuture.completedFuture(null);
            }
            return CompletableFuture.runAsync(work, queue);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
