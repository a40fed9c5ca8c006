// Stand-in for Minecraft 1.20.1's ClientLevel: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    public Iterable<Entity> m_104735_() { return getEntities(); }

    /** Copies an entity the server starts tracking for this client, without its server-only ForgeData. */
    public void track(Entity entity) {
        CompoundTag tag = new CompoundTag();
        if (!entity.m_20223_(tag)) return;
        tag.m_128473_("ForgeData");
        Entity copy = EntityType.m_20645_(tag, this, e -> e);
        if (copy == null) return;
        copy.setId(entity.m_19879_());
        addEntity(copy);
    }

    /** Brings each copy to its server entity's position and rotation, the last ones kept as the old, as movement packets do. */
    public void follow(Level server) {
        for (Entity copy : getEntities()) {
            Entity from = server.m_6815_(copy.m_19879_());
            if (from == null) continue;
            copy.m_7678_(copy.m_20185_(), copy.m_20186_(), copy.m_20189_(), copy.getYRot(), copy.getXRot());
            copy.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
            copy.m_146922_(from.getYRot());
            copy.m_146926_(from.getXRot());
        }
    }

    public void untrack(Entity entity) {
        Entity copy = m_6815_(entity.m_19879_());
        if (copy != null) removeEntity(copy);
    }

    /** Takes a block the server changed, then its block entity's update packet. */
    public void blockChanged(Level server, BlockPos pos) {
        m_7731_(pos, server.m_8055_(pos), 19);
        BlockEntity from = server.m_7702_(pos), to = m_7702_(pos);
        if (from != null && to != null && from.m_58483_() instanceof ClientboundBlockEntityDataPacket packet && packet.getTag() != null)
            to.m_142466_(packet.getTag());
    }
}
