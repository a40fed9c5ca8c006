// Stand-in for Minecraft 1.20.1's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    protected boolean dead;
    protected boolean jumping;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private final ItemStack[] handItems = new ItemStack[2];
    private final ItemStack[] armorItems = new ItemStack[4];
    protected ItemStack useItem = ItemStack.f_41583_;
    protected InteractionHand usingItemHand;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public int f_20916_; // hurtTime
    public int f_20919_; // deathTime
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        Arrays.fill(handItems, ItemStack.f_41583_);
        Arrays.fill(armorItems, ItemStack.f_41583_);
        // Every entity gets just these three attribute instances, whatever its type; the game
        // fills the map from the type's registered default attributes.
        for (Attribute attribute : new Attribute[]{Attributes.f_22276_, Attributes.f_22279_, Attributes.f_22281_}) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        return instance.m_22135_();
    }

    public float m_21223_() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public float m_6113_() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !isRemoved() && health > 0.0F; }

    public boolean isInvulnerableTo(DamageSource source) { return false; }

    public boolean canBeSeenAsEnemy() { return m_6084_() && !m_5833_(); }

    public boolean m_6779_(LivingEntity target) { return target != null && target != this && target.canBeSeenAsEnemy(); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source) || m_9236_() == null || m_9236_().f_46443_ || isRemoved() || isDeadOrDying()) return false;
        actuallyHurt(source, amount);
        f_20916_ = 10;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        amount = damage.getAmount();
        if (amount != 0.0F) setHealth(m_21223_() - amount);
    }

    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (isRemoved() || dead) return;
        dead = true;
        m_20124_(Pose.DYING);
        // The game keeps the dead entity for a 20-tick death animation and drops its loot first;
        // here it is removed at once, drops nothing, and deathTime never advances.
        setRemoved(RemovalReason.KILLED);
    }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() { return lastHurtMob; }

    public void m_21335_(Entity target) {
        lastHurtMob = target instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = f_19797_;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot.getType() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_21190_(InteractionHand hand) { } // the game only tells watching clients to show the break

    public void m_6674_(InteractionHand hand) {
        // Swing length is fixed at 6 ticks, restarting after 3, so Haste and Mining Fatigue don't
        // change it as they do in the game.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        usingItemHand = null;
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        } else if (!swinging) swingTime = 0;
    }

    /**
     * The game's aiStep also moves the entity; here only the server AI runs, so the speed and
     * jumping fields never move it.
     */
    public void aiStep() {
        if (m_9236_() != null && !m_9236_().f_46443_ && isEffectiveAi()) serverAiStep();
    }

    public boolean isEffectiveAi() { return true; }

    protected void serverAiStep() { }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) setHealth(tag.m_128457_("Health"));
    }
}
