// Stand-in for Minecraft 1.20.1's Mob: only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected LookControl lookControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean noAi;
    private Entity leashHolder;
    private UUID leashHolderId; // read from "Leash", resolved on a later tick

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        jumpControl = new JumpControl(this);
        navigation = createNavigation(level);
        // Every mob gets base speed 0.25 here, whereas the game takes each type's base from its
        // registered attribute defaults.
        m_21051_(Attributes.f_22279_).setBaseValue(0.25);
        if (level != null && !level.f_46443_) registerGoals();
    }

    protected void registerGoals() { }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    public LookControl m_21563_() { return lookControl; }

    public JumpControl m_21569_() { return jumpControl; }

    public PathNavigation m_21573_() { return navigation; }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target);
        if (!MinecraftForge.EVENT_BUS.post(event)) this.target = event.getNewTarget();
    }

    public boolean doHurtTarget(Entity target) {
        // The game also adds enchantment damage, knockback and Fire Aspect; here only the raw
        // attribute value is dealt.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
        if (hurt) m_21335_(target);
        return hurt;
    }

    public void m_21530_() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean m_21531_() { return canPickUpLoot; }

    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    @Override
    public boolean isEffectiveAi() { return super.isEffectiveAi() && !noAi; }

    public boolean m_21523_() { return leashHolder != null; }

    public Entity getLeashHolder() { return leashHolder; }

    /**
     * The game refuses leashing for hostile mobs (those implementing Enemy); this stub does not.
     */
    public boolean canBeLeashed(Player player) { return !m_21523_(); }

    public void setLeashedTo(Entity holder, boolean broadcastPacket) {
        leashHolder = holder;
        leashHolderId = null;
        if (isPassenger()) m_8127_();
    }

    public void m_21455_(boolean broadcastPacket, boolean dropItem) {
        if (leashHolder != null) {
            leashHolder = null;
            leashHolderId = null;
            if (!m_9236_().f_46443_ && dropItem) m_19983_(new ItemStack(Items.f_42655_));
        }
    }

    protected void tickLeash() {
        if (leashHolderId != null && m_9236_() instanceof ServerLevel server) {
            Entity holder = server.m_8791_(leashHolderId);
            if (holder != null) setLeashedTo(holder, true);
            else if (f_19797_ > 100) {
                m_19983_(new ItemStack(Items.f_42655_));
                leashHolderId = null;
            }
        }
        if (leashHolder != null && (!m_6084_() || !leashHolder.m_6084_())) m_21455_(true, true);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        if (leashHolder == player) {
            m_21455_(true, !player.m_7500_());
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(Items.f_42655_) && canBeLeashed(player)) {
            setLeashedTo(player, true);
            stack.m_41774_(1);
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        InteractionResult result = mobInteract(player, hand);
        return result.consumesAction() ? result : super.interact(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void tick() {
        super.tick();
        if (!m_9236_().f_46443_) tickLeash();
    }

    @Override
    protected void serverAiStep() {
        f_19862_ = false;
        // Both selectors fully tick on every call, where the game alternates full ticks with
        // running-goals-only ticks; no move control runs either.
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    @Override
    public void checkDespawn() {
        if (persistenceRequired || requiresCustomPersistence() || m_9236_() == null) return;
        Player nearest = m_9236_().m_45930_(this, -1.0);
        if (nearest != null) {
            double distance = nearest.m_20280_(this);
            // The game takes this distance from the mob's category and also despawns idle mobs at
            // random beyond 32 blocks; here only the fixed 128-block check applies.
            if (distance > 128 * 128 && removeWhenFarAway(distance)) m_146870_();
        }
    }

    public boolean requiresCustomPersistence() { return isPassenger(); }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        ListTag armor = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(getItemBySlot(slot).m_41739_(new CompoundTag()));
        }
        tag.m_128365_("ArmorItems", armor);
        ListTag hands = new ListTag();
        hands.add(getItemBySlot(EquipmentSlot.MAINHAND).m_41739_(new CompoundTag()));
        hands.add(getItemBySlot(EquipmentSlot.OFFHAND).m_41739_(new CompoundTag()));
        tag.m_128365_("HandItems", hands);
        UUID holder = leashHolder != null ? leashHolder.m_20148_() : leashHolderId;
        if (holder != null) {
            CompoundTag leash = new CompoundTag();
            leash.m_128362_("UUID", holder);
            tag.m_128365_("Leash", leash);
        }
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128425_("CanPickUpLoot", 1)) canPickUpLoot = tag.m_128471_("CanPickUpLoot");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128425_("ArmorItems", 9)) {
            ListTag armor = tag.m_128437_("ArmorItems", 10);
            for (int i = 0; i < Math.min(4, armor.size()); i++) {
                setItemSlot(EquipmentSlot.byTypeAndIndex(EquipmentSlot.Type.ARMOR, i), ItemStack.m_41712_(armor.m_128728_(i)));
            }
        }
        if (tag.m_128425_("HandItems", 9)) {
            ListTag hands = tag.m_128437_("HandItems", 10);
            for (int i = 0; i < Math.min(2, hands.size()); i++) {
                setItemSlot(EquipmentSlot.byTypeAndIndex(EquipmentSlot.Type.HAND, i), ItemStack.m_41712_(hands.m_128728_(i)));
            }
        }
        // Only a UUID holder is read; a fence-knot leash saved as X, Y, Z, which the game
        // reattaches, is dropped here without a lead item.
        leashHolderId = tag.m_128425_("Leash", 10) && tag.m_128469_("Leash").m_128403_("UUID")
                ? tag.m_128469_("Leash").m_128342_("UUID") : null;
        noAi = tag.m_128471_("NoAI");
    }
}
