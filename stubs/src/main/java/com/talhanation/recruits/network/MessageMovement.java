// Stand-in for the Recruits mod's MessageMovement: only what this mod calls.
package com.talhanation.recruits.network;

import com.talhanation.recruits.CommandEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class MessageMovement {
    private UUID player_uuid;
    private int state;
    private UUID group;
    private boolean fromGui;

    public MessageMovement() { }

    public MessageMovement(UUID player_uuid, int state, UUID group, boolean fromGui) {
        this.player_uuid = player_uuid;
        this.state = state;
        this.group = group;
        this.fromGui = fromGui;
    }

    public void executeServerSide(NetworkEvent.Context context) {
        ServerPlayer player = context.getSender();
        if (player == null || !player.m_20148_().equals(player_uuid)) return;
        for (AbstractRecruitEntity recruit : player.m_9236_().m_6443_(AbstractRecruitEntity.class,
                player.m_20191_().m_82400_(100), recruit -> recruit.m_6084_() && recruit.m_20280_(player) <= 100 * 100)) {
            if (recruit.isEffectedByCommand(player_uuid, group)) CommandEvents.onMovementCommand(player, recruit, state);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(player_uuid);
        buf.m_130130_(state);
        buf.writeBoolean(group != null);
        if (group != null) buf.m_130077_(group);
        buf.writeBoolean(fromGui);
    }

    public static MessageMovement decode(FriendlyByteBuf buf) {
        MessageMovement message = new MessageMovement();
        message.player_uuid = buf.m_130259_();
        message.state = buf.m_130242_();
        message.group = buf.readBoolean() ? buf.m_130259_() : null;
        message.fromGui = buf.readBoolean();
        return message;
    }
}
