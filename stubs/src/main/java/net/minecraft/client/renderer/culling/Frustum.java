// Stand-in for Minecraft 1.20.1's Frustum: only what this mod calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private final double viewDistance;
    private double camX, camY, camZ;

    public Frustum(double viewDistance) { this.viewDistance = viewDistance; }

    public void prepare(double camX, double camY, double camZ) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    public boolean m_113029_(AABB box) {
        double dx = Math.max(0, Math.max(box.minX - camX, camX - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camY, camY - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camZ, camZ - box.maxZ));
        // Checks only the distance to the box, unlike Minecraft, which tests the view planes.
        return dx * dx + dy * dy + dz * dz <= viewDistance * viewDistance;
    }
}
