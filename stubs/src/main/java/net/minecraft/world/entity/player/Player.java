// Stand-in for Minecraft 1.20.1's Player: only what this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu f_36096_; // containerMenu
    private boolean creative;
    private boolean spectator;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventory = new Inventory(this);
        this.inventoryMenu = new AbstractContainerMenu((MenuType<?>) null, 0) {
            @Override public boolean m_6875_(Player player) { return true; }

            @Override public ItemStack m_7648_(Player player, int slotIndex) { return ItemStack.f_41583_; }
        };
        this.f_36096_ = inventoryMenu;
        m_21051_(Attributes.f_22279_).setBaseValue(0.1);
        m_21051_(Attributes.f_22281_).setBaseValue(1.0);
    }

    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override public Component m_5446_() { return m_7755_(); }

    @Override public String getScoreboardName() { return gameProfile.getName(); }

    /**
     * Fixed here; Minecraft lowers it to 1.27 when crouching and 0.4 when swimming or gliding.
     */
    @Override public float getEyeHeight() { return 1.62F; }

    public boolean m_7500_() { return creative; }

    public void setCreative(boolean creative) { this.creative = creative; }

    @Override public boolean m_5833_() { return spectator; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /**
     * Here creative or spectator mode blocks every source; in Minecraft, damage that bypasses
     * invulnerability, such as /kill, still hurts them.
     */
    @Override public boolean isInvulnerableTo(DamageSource source) { return creative || spectator; }

    @Override public boolean canBeSeenAsEnemy() { return !creative && super.canBeSeenAsEnemy(); }

    public boolean m_36204_(BlockPos pos, Direction direction, ItemStack stack) { return !spectator; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getSelected();
        if (slot == EquipmentSlot.OFFHAND) return inventory.offhand.get(0);
        return inventory.armor.get(slot.m_20749_());
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.items.set(inventory.selected, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.offhand.set(0, stack);
        else inventory.armor.set(slot.m_20749_(), stack);
    }

    /**
     * The thrower-name flag is ignored, and unlike Minecraft the dropped item gets no throw
     * motion.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), getEyeY() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        if (m_9236_() instanceof ServerLevel server) server.m_7967_(item);
        return item;
    }

    /**
     * Unlike Minecraft, no cooldown scaling, critical hits, sweeping, knockback or enchantment
     * bonus applies.
     */
    public void attack(Entity target) {
        if (target.m_6469_(m_269291_().playerAttack(this), (float) m_21133_(Attributes.f_22281_))) m_21335_(target);
    }

    public void m_6915_() { f_36096_ = inventoryMenu; }

    @Override
    public void tick() {
        super.tick();
        if (!m_9236_().f_46443_ && f_36096_ != inventoryMenu && !f_36096_.m_6875_(this)) m_6915_();
    }
}
