// Stand-in for Minecraft 1.20.1's Camera: only what this mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() { return position; }

    public void setPosition(Vec3 position) { this.position = position; }

    /**
     * Always the identity rotation here, unlike Minecraft's, which turns with the view.
     */
    public Quaternionf rotation() { return rotation; }
}
