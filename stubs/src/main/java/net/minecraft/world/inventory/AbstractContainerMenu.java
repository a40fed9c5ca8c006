// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: only what this mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;
    private final MenuType<?> menuType;
    /**
     * Minecraft syncs slot contents and the carried stack to the client; nothing here does.
     */
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int slotIndex);

    public boolean m_6366_(Player player, int id) { return false; }

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Other click types and buttons do nothing here, while Minecraft also handles
        // drag-splitting, hotbar swaps, cloning, throwing and double-click collecting.
        if ((clickType != ClickType.PICKUP && clickType != ClickType.QUICK_MOVE) || (button != 0 && button != 1)) return;
        boolean primary = button == 0;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.m_41619_()) {
                if (primary) {
                    player.m_36176_(carried, true);
                    carried = ItemStack.f_41583_;
                } else {
                    player.m_36176_(carried.split(1), true);
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        ItemStack held = carried;
        if (inSlot.m_41619_()) {
            if (!held.m_41619_()) carried = slot.safeInsert(held, primary ? held.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (held.m_41619_()) {
                int count = primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(count, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.m_142406_(player, stack);
                });
            } else if (slot.m_5857_(held)) {
                if (ItemStack.isSameItemSameTags(inSlot, held)) {
                    carried = slot.safeInsert(held, primary ? held.getCount() : 1);
                } else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    carried = inSlot;
                    slot.m_5852_(held);
                }
            } else if (ItemStack.isSameItemSameTags(inSlot, held)) {
                Optional<ItemStack> taken = slot.tryRemove(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player);
                taken.ifPresent(stack -> {
                    held.grow(stack.getCount());
                    slot.m_142406_(player, stack);
                });
            }
        }
        slot.m_6654_();
    }

    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        int i = reverse ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.m_41619_() && (reverse ? i >= startIndex : i < endIndex)) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.isSameItemSameTags(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = Math.min(slot.getMaxStackSize(), stack.getMaxStackSize());
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.m_41774_(max - target.getCount());
                        target.setCount(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? endIndex - 1 : startIndex;
            while (reverse ? i >= startIndex : i < endIndex) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /**
     * Minecraft does this only for server players, putting the stack back with any remainder
     * dropped, or dropping all of it when the player is dead or disconnected.
     */
    public void removed(Player player) {
        if (carried.m_41619_()) return;
        if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
        carried = ItemStack.f_41583_;
    }
}
