// Stand-in for the Recruits mod's AbstractInventoryEntity: only what this mod calls.
package com.talhanation.recruits.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class AbstractInventoryEntity extends PathfinderMob {
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
            EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.OFFHAND, EquipmentSlot.MAINHAND};

    protected final SimpleContainer inventory;
    protected int beforeItemSlot = -1;
    private boolean mirroring;

    protected AbstractInventoryEntity(EntityType<? extends AbstractInventoryEntity> type, Level level) {
        super(type, level);
        inventory = new SimpleContainer(getInventorySize()) {
            @Override public void m_6836_(int slot, ItemStack stack) {
                super.m_6836_(slot, stack);
                if (slot < 6) toEquipment(slot);
            }
            @Override public ItemStack m_8016_(int slot) {
                ItemStack removed = super.m_8016_(slot);
                if (slot < 6) toEquipment(slot);
                return removed;
            }
            @Override public void m_6596_() {
                super.m_6596_();
                for (int slot = 0; slot < 6; slot++) toEquipment(slot);
            }
        };
        for (int slot = 0; slot < 6; slot++) fromEquipment(slot);
    }

    public int getInventorySize() { return 15; }

    public SimpleContainer getInventory() { return inventory; }

    private void toEquipment(int slot) {
        if (mirroring || inventory == null) return;
        ItemStack stack = inventory.m_8020_(slot);
        mirroring = true;
        try { super.setItemSlot(EQUIPMENT[slot], stack); } finally { mirroring = false; }
    }

    private void fromEquipment(int slot) {
        if (mirroring || inventory == null) return;
        mirroring = true;
        try { inventory.m_6836_(slot, getItemBySlot(EQUIPMENT[slot])); } finally { mirroring = false; }
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        super.setItemSlot(slot, stack);
        for (int i = 0; i < 6; i++) if (EQUIPMENT[i] == slot) fromEquipment(i);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        super.m_21008_(hand, stack);
        fromEquipment(hand == InteractionHand.MAIN_HAND ? 5 : 4);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag items = new ListTag();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag item = stack.m_41739_(new CompoundTag());
            item.m_128344_("Slot", (byte) slot);
            items.add(item);
        }
        tag.m_128365_("Items", items);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        for (int slot = 0; slot < 6; slot++) fromEquipment(slot);
        for (int slot = 6; slot < inventory.m_6643_(); slot++) inventory.m_6836_(slot, ItemStack.f_41583_);
        for (Tag entry : tag.m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) entry;
            int slot = item.m_128445_("Slot") & 255;
            if (slot < inventory.m_6643_()) inventory.m_6836_(slot, ItemStack.m_41712_(item));
        }
    }

    public void equipItem(ItemStack stack) {
        int slot;
        if (stack.m_41720_() instanceof ArmorItem armor) slot = 3 - armor.m_40402_().m_20749_();
        else slot = isShield(stack) ? 4 : 5;
        inventory.m_6836_(slot, stack);
    }

    public void switchMainHandItem() {
        int slot = findInBackpack(true);
        if (slot < 0) return;
        swap(5, slot);
        beforeItemSlot = slot;
    }

    public void switchOffHandItem() {
        int slot = findInBackpack(false);
        if (slot >= 0) swap(4, slot);
    }

    protected void swap(int a, int b) {
        ItemStack first = inventory.m_8020_(a), second = inventory.m_8020_(b);
        inventory.m_6836_(a, second);
        inventory.m_6836_(b, first);
    }

    protected int findInBackpack(boolean weapon) {
        for (int slot = 6; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_() && (weapon ? isWeapon(stack) : isShield(stack))) return slot;
        }
        return -1;
    }

    private static String path(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? "" : key.getPath();
    }

    public static boolean isWeapon(ItemStack stack) {
        String path = path(stack);
        return path.endsWith("sword") || path.endsWith("_axe") || path.endsWith("spear") || path.equals("trident");
    }

    public static boolean isShield(ItemStack stack) { return path(stack).endsWith("shield"); }
}
