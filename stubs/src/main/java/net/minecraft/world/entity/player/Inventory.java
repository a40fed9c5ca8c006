// Stand-in for Minecraft 1.20.1's Inventory: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.f_41583_;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.m_41619_() && ItemStack.isSameItemSameTags(target, stack) && target.isStackable()
                && target.getCount() < target.getMaxStackSize() && target.getCount() < getMaxStackSize();
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }

    public boolean m_36054_(ItemStack stack) {
        return add(-1, stack);
    }

    /**
     * Matches Minecraft's add, but checks creative mode where Minecraft checks the instant-build
     * ability, and sets no pop-in animation time on added stacks.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.isDamaged()) {
            if (slot == -1) slot = getFreeSlot();
            if (slot >= 0) {
                items.set(slot, stack.m_41777_());
                stack.setCount(0);
                return true;
            }
            if (f_35978_ != null && f_35978_.m_7500_()) {
                stack.setCount(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            stack.setCount(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.m_41619_() && stack.getCount() < before);
        if (stack.getCount() == before && f_35978_ != null && f_35978_.m_7500_()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int left = stack.getCount();
        ItemStack target = m_8020_(slot);
        if (target.m_41619_()) {
            target = stack.copyWithCount(0);
            m_6836_(slot, target);
        }
        int moved = Math.min(left, Math.min(target.getMaxStackSize(), getMaxStackSize()) - target.getCount());
        if (moved <= 0) return left;
        target.grow(moved);
        return left - moved;
    }

    private NonNullList<ItemStack> compartment(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list;
            slot -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return slot;
            slot -= list.size();
        }
        return -1;
    }

    @Override
    public int m_6643_() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public ItemStack m_8020_(int slot) {
        // A negative slot yields the empty stack here and is skipped by the other slot methods,
        // whereas Minecraft indexes the main list with it and throws.
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(slot);
        if (list == null || amount <= 0 || list.get(indexIn(slot)).m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = list.get(indexIn(slot)).split(amount);
        if (list.get(indexIn(slot)).m_41619_()) list.set(indexIn(slot), ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(slot);
        if (list == null || list.get(indexIn(slot)).m_41619_()) return ItemStack.f_41583_;
        ItemStack stack = list.get(indexIn(slot));
        list.set(indexIn(slot), ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    @Override
    public void m_6596_() { timesChanged++; }
}
