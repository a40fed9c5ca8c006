/*
 * Presents a caged captive's stored items as an editable container. The constructor copies the
 * item slots and two overflow stacks out of the captive's Entity tag. Each later change writes the
 * whole container back into that tag as item list, armor, hands and overflow entries, then calls
 * Cages.changed. Writes stop once the cage is removed or holds a captive with a different Token.
 */
package dev.daltavio;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public final class CageInventory extends SimpleContainer {
    private final CageBlockEntity cage;
    private final UUID token;
    private final int nativeSize;
    private boolean loading;

    public CageInventory(CageBlockEntity cage) {
        // The size is the stored InventorySize plus two overflow slots, clamped to 17 through 54;
        // for example, InventorySize 15 gives 17 slots with nativeSize 15, and InventorySize 60
        // gives 54 slots with nativeSize 52.
        super(Math.min(54, Math.max(17, cage.captive.m_128451_("InventorySize") + 2)));
        // loading keeps the change hook from writing back while the constructor fills slots.
        loading = true;
        this.cage = cage;
        token = cage.captive.m_128342_("Token");
        // The last two slots hold the main and off hand overflow stacks
        nativeSize = m_6643_() - 2;
        ListTag items = cage.captive.m_128469_("Entity").m_128437_("Items", 10);
        for (Tag tag : items) {
            CompoundTag item = (CompoundTag) tag;
            // The slot is read as an unsigned byte, and entries at or past nativeSize are skipped
            // so they cannot land in the overflow slots.
            int slot = item.m_128445_("Slot") & 255;
            if (slot < nativeSize) m_6836_(slot, ItemStack.m_41712_(item));
        }
        CompoundTag data = cage.captive.m_128469_("Entity").m_128469_("ForgeData").m_128469_(Captive.KEY);
        m_6836_(nativeSize, ItemStack.m_41712_(data.m_128469_("MainOverflow")));
        m_6836_(nativeSize + 1, ItemStack.m_41712_(data.m_128469_("OffOverflow")));
        loading = false;
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        // Skips the write-back during construction and when the cage now holds a different
        // captive, so a stale container cannot overwrite a newer captive.
        if (loading
                || cage.m_58901_()
                || !cage.captive.m_128403_("Token")
                || !token.equals(cage.captive.m_128342_("Token"))) return;
        CompoundTag entity = cage.captive.m_128469_("Entity");
        ListTag items = new ListTag();
        for (int i = 0; i < nativeSize; i++) {
            if (!m_8020_(i).m_41619_()) {
                CompoundTag item = m_8020_(i).m_41739_(new CompoundTag());
                item.m_128344_("Slot", (byte) i);
                items.add(item);
            }
        }
        entity.m_128365_("Items", items);

        ListTag armor = new ListTag();
        // Armor is written from slot 3 down to slot 0, so the list order is the reverse of slots 0
        // to 3.
        for (int i = 3; i >= 0; i--) armor.add(m_8020_(i).m_41739_(new CompoundTag()));
        entity.m_128365_("ArmorItems", armor);

        ListTag hands = new ListTag();
        // Slot 5 goes first in the hand list and slot 4 second.
        hands.add(m_8020_(5).m_41739_(new CompoundTag()));
        hands.add(m_8020_(4).m_41739_(new CompoundTag()));
        entity.m_128365_("HandItems", hands);

        CompoundTag data = entity.m_128469_("ForgeData").m_128469_(Captive.KEY);
        for (int i = 0; i < 2; i++) {
            String key = i == 0 ? "MainOverflow" : "OffOverflow";
            // An empty overflow slot removes its key instead of storing an empty stack.
            if (m_8020_(nativeSize + i).m_41619_()) data.m_128473_(key);
            else data.m_128365_(key, m_8020_(nativeSize + i).m_41739_(new CompoundTag()));
        }
        Cages.changed(cage);
    }
}
