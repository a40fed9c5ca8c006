// Stand-in for Minecraft 1.20.1's CollisionContext: only what this mod calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The entity the collision is checked for; null for the empty context. */
    Entity getEntity();

    static CollisionContext empty() { return () -> null; }

    /** of */
    static CollisionContext m_82750_(Entity entity) { return () -> entity; }
}
