// Stand-in for the Recruits mod's RecruitInventoryMenu: only what this mod calls.
package com.talhanation.recruits.inventory;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;

public class RecruitInventoryMenu extends AbstractContainerMenu {
    public static final MenuType<RecruitInventoryMenu> TYPE = IForgeMenuType.create(RecruitInventoryMenu::new);

    private final AbstractRecruitEntity recruit;
    private final Container recruitInventory;

    public RecruitInventoryMenu(int id, AbstractRecruitEntity recruit, Inventory playerInventory) {
        super(TYPE, id);
        this.recruit = recruit;
        this.recruitInventory = recruit != null ? recruit.getInventory() : new SimpleContainer(15);
        for (int slot = 0; slot < recruitInventory.m_6643_(); slot++)
            m_38897_(new Slot(recruitInventory, slot, 8 + (slot % 9) * 18, 18 + (slot / 9) * 18));
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
        for (int column = 0; column < 9; column++)
            m_38897_(new Slot(playerInventory, column, 8 + column * 18, 142));
    }

    public RecruitInventoryMenu(int id, Inventory playerInventory, FriendlyByteBuf data) {
        this(id, find(playerInventory, data), playerInventory);
    }

    private static AbstractRecruitEntity find(Inventory playerInventory, FriendlyByteBuf data) {
        if (data == null) return null;
        UUID id = data.m_130259_();
        for (Entity entity : playerInventory.f_35978_.m_9236_().getEntities())
            if (entity instanceof AbstractRecruitEntity recruit && id.equals(recruit.m_20148_())) return recruit;
        return null;
    }

    public AbstractRecruitEntity getRecruit() { return recruit; }

    @Override
    public boolean m_6875_(Player player) {
        return recruit != null && recruit.m_6084_() && recruit.m_20280_(player) <= 64;
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        Slot slot = f_38839_.get(slotIndex);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        int recruitSlots = recruitInventory.m_6643_();
        boolean moved = slotIndex < recruitSlots
                ? m_38903_(stack, recruitSlots, f_38839_.size(), true)
                : m_38903_(stack, 0, recruitSlots, false);
        if (!moved) return ItemStack.f_41583_;
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return before;
    }
}
