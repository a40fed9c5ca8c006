// Stand-in for Minecraft 1.20.1's CollisionContext: only what this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    Entity getEntity();

    static CollisionContext empty() { return () -> null; }

    static CollisionContext m_82750_(Entity entity) { return () -> entity; }
}
