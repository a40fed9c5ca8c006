// Stand-in for Forge 47's FMLClientSetupEvent: only what this mod calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus during client loading. */
public class FMLClientSetupEvent extends Event {
    /** Runs the work now: the stand-in loader posts this on the thread that would run it. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
