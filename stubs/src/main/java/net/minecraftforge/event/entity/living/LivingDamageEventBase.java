// Stand-in for Forge 47's LivingAttackEvent, LivingHurtEvent and LivingDamageEvent: what the three have in common.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

abstract class LivingDamageEventBase extends LivingEvent {
    private final DamageSource source;
    /**
     * Final with no setter here, unlike Forge's LivingHurtEvent and LivingDamageEvent, which both
     * offer setAmount.
     */
    private final float amount;

    LivingDamageEventBase(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
        this.source = source;
        this.amount = amount;
    }

    public DamageSource getSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
