// Stand-in for Minecraft 1.20.1's JumpControl: only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void m_24901_() { jump = true; }

    public void tick() {
        mob.setJumping(jump);
        jump = false;
    }
}
