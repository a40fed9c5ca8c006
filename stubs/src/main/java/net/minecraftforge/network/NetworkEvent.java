// Stand-in for Forge 47's NetworkEvent: only what this mod calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor queue;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender, Executor queue) {
            this.direction = direction;
            this.sender = sender;
            this.queue = queue;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // With no executor the work runs at once on the calling thread; Forge hands it to that
            // side's main thread.
            if (queue == null) {
                work.run();
                return CompletableFuture.completedFuture(null);
            }
            return CompletableFuture.runAsync(work, queue);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
