// Stand-in for the Recruits mod's main class: only what this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.network.MessageFormationFollowMovement;
import com.talhanation.recruits.network.MessageMovement;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class Main {
    public static final String MOD_ID = "recruits";
    public static SimpleChannel SIMPLE_CHANNEL;
    private static boolean initialized;

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        ModEntityTypes.register();
        SIMPLE_CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(MOD_ID, "default"), () -> "1", "1"::equals, "1"::equals);
        SIMPLE_CHANNEL.registerMessage(0, MessageMovement.class, MessageMovement::encode, MessageMovement::decode,
                (message, context) -> handle(context, () -> message.executeServerSide(context.get())),
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        SIMPLE_CHANNEL.registerMessage(1, MessageFormationFollowMovement.class, MessageFormationFollowMovement::encode,
                MessageFormationFollowMovement::decode,
                (message, context) -> handle(context, () -> message.executeServerSide(context.get())),
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        MinecraftForge.EVENT_BUS.register(new RecruitEvents());
    }

    private static void handle(Supplier<NetworkEvent.Context> context, Runnable work) {
        context.get().enqueueWork(work);
        context.get().setPacketHandled(true);
    }
}
