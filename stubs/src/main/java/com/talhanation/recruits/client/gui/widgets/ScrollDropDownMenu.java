// Stand-in for the Recruits mod's ScrollDropDownMenu: only what this mod calls.
package com.talhanation.recruits.client.gui.widgets;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ScrollDropDownMenu<T> extends AbstractWidget {
    public static final int MAX_VISIBLE = 5;

    private T selected;
    private final List<T> options;
    private final Function<T, String> label;
    private final Consumer<T> onSelect;
    private boolean isOpen;
    private int scrollOffset;
    private int hovered = -1;

    public ScrollDropDownMenu(T selected, int x, int y, int width, int height, List<T> options,
                              Function<T, String> label, Consumer<T> onSelect) {
        super(x, y, width, height, Component.m_237113_(""));
        this.selected = selected;
        this.options = options;
        this.label = label;
        this.onSelect = onSelect;
    }

    private int visibleRows() { return Math.min(MAX_VISIBLE, options.size()); }

    private boolean overHeader(double mouseX, double mouseY) {
        return mouseX >= m_252754_() && mouseX < m_252754_() + width && mouseY >= m_252907_() && mouseY < m_252907_() + height;
    }

    private int optionAt(double mouseX, double mouseY) {
        if (!isOpen || mouseX < m_252754_() || mouseX >= m_252754_() + width) return -1;
        double top = m_252907_() + height;
        if (mouseY < top) return -1;
        int row = (int) ((mouseY - top) / height);
        return row < visibleRows() ? scrollOffset + row : -1;
    }

    public void onMouseClick(double mouseX, double mouseY) {
        if (isOpen) {
            int index = optionAt(mouseX, mouseY);
            if (index >= 0) {
                selected = options.get(index);
                onSelect.accept(selected);
            }
            isOpen = false;
            hovered = -1;
        } else if (f_93623_ && visible && overHeader(mouseX, mouseY)) {
            isOpen = true;
            scrollOffset = 0;
        }
    }

    public void onMouseMove(double mouseX, double mouseY) { hovered = optionAt(mouseX, mouseY); }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        onMouseClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && visible && (overHeader(mouseX, mouseY) || optionAt(mouseX, mouseY) >= 0);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!isOpen || !m_5953_(mouseX, mouseY)) return false;
        int max = Math.max(0, options.size() - MAX_VISIBLE);
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - (int) Math.signum(delta)));
        hovered = optionAt(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) { return isOpen && m_5953_(mouseX, mouseY); }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        var font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_(), y = m_252907_();
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF555555);
        if (selected != null) graphics.m_280056_(font, font.m_92834_(label.apply(selected), width - 8), x + 4, y + (height - 8) / 2, 0xFFFFFF, false);
        if (!isOpen) return;
        for (int row = 0; row < visibleRows(); row++) {
            int index = scrollOffset + row, top = y + height * (row + 1);
            graphics.m_280509_(x, top, x + width, top + height, index == hovered ? 0xFF808080 : 0xFF303030);
            graphics.m_280056_(font, font.m_92834_(label.apply(options.get(index)), width - 8), x + 4, top + (height - 8) / 2, 0xFFFFFF, false);
        }
        if (options.size() > MAX_VISIBLE) {
            int listHeight = height * MAX_VISIBLE, barHeight = Math.max(8, listHeight * MAX_VISIBLE / options.size());
            int barTop = y + height + (listHeight - barHeight) * scrollOffset / (options.size() - MAX_VISIBLE);
            graphics.m_280509_(x + width - 4, barTop, x + width, barTop + barHeight, 0xFFC0C0C0);
        }
    }
}
