// Stand-in for the Recruits mod's MessageFormationFollowMovement: only what this mod calls.
package com.talhanation.recruits.network;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class MessageFormationFollowMovement {
    private UUID player_uuid;
    private UUID group;
    private int formation;

    public MessageFormationFollowMovement() { }

    public MessageFormationFollowMovement(UUID player_uuid, UUID group, int formation) {
        this.player_uuid = player_uuid;
        this.group = group;
        this.formation = formation;
    }

    public void executeServerSide(NetworkEvent.Context context) {
        ServerPlayer player = context.getSender();
        if (player == null || !player.m_20148_().equals(player_uuid)) return;
        for (AbstractRecruitEntity recruit : player.m_9236_().m_6443_(AbstractRecruitEntity.class,
                player.m_20191_().m_82400_(100), recruit -> recruit.m_6084_() && recruit.m_20280_(player) <= 100 * 100)) {
            if (!recruit.isEffectedByCommand(player_uuid, group)) continue;
            recruit.setShouldMovePos(false);
            // Any nonzero formation only sets state 4 here, which holds every recruit at the
            // owner's position, while the Recruits mod gives each recruit its own place in the
            // chosen formation.
            recruit.setFollowState(formation == 0 ? 1 : 4);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(player_uuid);
        buf.writeBoolean(group != null);
        if (group != null) buf.m_130077_(group);
        buf.m_130130_(formation);
    }

    public static MessageFormationFollowMovement decode(FriendlyByteBuf buf) {
        MessageFormationFollowMovement message = new MessageFormationFollowMovement();
        message.player_uuid = buf.m_130259_();
        message.group = buf.readBoolean() ? buf.m_130259_() : null;
        message.formation = buf.m_130242_();
        return message;
    }
}
