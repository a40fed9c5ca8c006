// Stand-in for the Recruits mod's ICommandCategory: only what this mod calls.
package com.talhanation.recruits.client.gui.commandscreen;

import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface ICommandCategory {
    Component getToolTipName();

    ItemStack getIcon();

    void createButtons(CommandScreen screen, int x, int y, List<RecruitsGroup> groups, Player player);
}
