// Stand-in for the Recruits mod's CommandScreen: only what this mod calls.
package com.talhanation.recruits.client.gui;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.events.CommandCategoryManager;
import com.talhanation.recruits.client.gui.commandscreen.ICommandCategory;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class CommandScreen extends Screen {
    private static final double RAY_DISTANCE = 100.0D;

    private ICommandCategory currentCategory;
    private Player player;
    public BlockPos rayBlockPos;

    public CommandScreen() { super(Component.m_237113_("Command Screen")); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        player = f_96541_.player;
        rayBlockPos = null;
        if (player != null && player.m_19907_(RAY_DISTANCE, 1.0F, false) instanceof BlockHitResult hit
                && hit.m_6662_() == HitResult.Type.BLOCK) rayBlockPos = hit.m_82425_();
        List<ICommandCategory> categories = CommandCategoryManager.getCategories();
        if (currentCategory == null && !categories.isEmpty()) currentCategory = categories.get(0);
        setButtons();
    }

    private void setButtons() {
        clearWidgets();
        int x = width / 2, y = height / 2;
        List<ICommandCategory> categories = CommandCategoryManager.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            ICommandCategory category = categories.get(i);
            Button button = m_142416_(Button.m_253074_(category.getToolTipName(), b -> {
                currentCategory = category;
                setButtons();
            }).m_252987_(x - categories.size() * 11 + i * 22, height - 22, 20, 20).m_253136_());
            button.m_257544_(Tooltip.m_257550_(category.getToolTipName()));
            button.f_93623_ = category != currentCategory;
        }
        List<RecruitsGroup> groups = getGroups();
        for (int i = 0; i < groups.size(); i++) {
            RecruitsGroup group = groups.get(i);
            m_142416_(Button.m_253074_(Component.m_237113_(group.getName() + (group.isDisabled() ? " (off)" : "")), b -> {
                group.setDisabled(!group.isDisabled());
                setButtons();
            }).m_252987_(x - 148 + (i % 9) * 33, y - 76 + (i / 9) * 22, 32, 20).m_253136_());
        }
        if (currentCategory != null) currentCategory.createButtons(this, x, y, getGroups(), player);
    }

    public List<RecruitsGroup> getGroups() {
        List<RecruitsGroup> groups = new ArrayList<>();
        for (RecruitsGroup group : ClientManager.groups) if (!group.removed) groups.add(group);
        return groups;
    }

    @Override
    public <T extends GuiEventListener & Renderable> T m_142416_(T widget) { return super.m_142416_(widget); }
}
