// Stand-in for Minecraft 1.20.1's DamageSources: only what this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob); }

    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }
}
