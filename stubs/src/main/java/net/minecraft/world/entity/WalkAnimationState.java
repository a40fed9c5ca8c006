// Stand-in for Minecraft 1.20.1's WalkAnimationState: only what this mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    public void m_267771_(float speed) { this.speed = speed; }

    public float speed() { return speed; }

    /**
     * Position never advances.
     */
    public float position() { return position; }
}
