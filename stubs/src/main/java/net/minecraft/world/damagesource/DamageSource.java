// Stand-in for Minecraft 1.20.1's DamageSource: only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    /**
     * A plain message id takes the place of Minecraft's damage type.
     */
    private final String msgId;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(String msgId, Entity causingEntity, Entity directEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public DamageSource(Entity causingEntity, Entity directEntity) { this("generic", causingEntity, directEntity); }

    public Entity m_7639_() { return causingEntity; }

    public Entity m_7640_() { return directEntity; }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
