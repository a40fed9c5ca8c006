// Stand-in for Minecraft 1.20.1's Container: only what this mod calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    boolean isEmpty();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** Takes up to amount items out of the slot. */
    ItemStack removeItem(int slot, int amount);

    /** removeItemNoUpdate */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    default int getMaxStackSize() { return 64; }

    /** setChanged */
    void m_6596_();

    boolean stillValid(Player player);

    void clearContent();
}
