/*
 * Draws the client screen for a CageMenu, showing the caged entity's details from the menu's info
 * tag and counting down until it can be hired. Setup adds three buttons. Two of them send button
 * ids through f_96541_.f_91072_.m_105208_: 0 frees the entity, and selected + 1 hires it into the
 * chosen group. The third cycles through the menu's groups. The hire button is re-enabled or
 * disabled on every label draw, using the countdown and the current selection.
 */
package dev.daltavio;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class CageScreen extends AbstractContainerScreen<CageMenu> {
    /**
     * -1 means no group is chosen, so the hire button stays disabled. Hire sends selected + 1, so
     * group 0 goes out as id 1 and id 0 stays free for freeing.
     */
    private int selected = -1;
    private Button hire;
    // Difference between the server clock and the local clock, used to count down the deadline
    private final long clockOffset;
    public CageScreen(CageMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The width is fixed at 320, and the height grows with the row where the player inventory
        // starts.
        this.f_97726_ = 320; this.f_97727_ = menu.playerY() + 136;
        // For example, if ServerNow is 10000 and the local clock reads 9000, the offset is 1000,
        // and later local readings plus 1000 estimate server time.
        clockOffset = menu.info.m_128454_("ServerNow") - System.currentTimeMillis();
    }
    @Override protected void m_7856_() {
        // The buttons sit 82 pixels below the player inventory's start row.
        super.m_7856_(); int y = f_97736_ + f_97732_.playerY() + 82;
        m_142416_(Button.m_253074_(Component.m_237113_("Free Slave"), button -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0)).m_252987_(f_97735_ + 8, y, 146, 20).m_253136_());
        hire = m_142416_(Button.m_253074_(Component.m_237113_("Hire Recruit — Free"), button -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, selected + 1)).m_252987_(f_97735_ + 160, y, 152, 20).m_253136_());
        // If setup runs again with a group already chosen, the label shows the bare cleaned name
        // without the "Group: " prefix.
        m_142416_(Button.m_253074_(Component.m_237113_(selected < 0 ? "Choose recruit group" : Names.clean(f_97732_.groups.get(selected).getName())), button -> {
            // With no groups, clicks do nothing and selected stays -1.
            if (f_97732_.groups.isEmpty()) return;
            // The modulo wraps the index, so with 3 groups the picks go -1 to 0, then 1, 2 and
            // back to 0.
            selected = (selected + 1) % f_97732_.groups.size();
            button.m_93666_(Component.m_237113_("Group: " + Names.clean(f_97732_.groups.get(selected).getName())));
        }).m_252987_(f_97735_ + 8, y + 24, 304, 20).m_253136_());
    }
    @Override public boolean m_6050_(double x, double y, double delta) { return false; }
    @Override protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFE0DDD1);
        // Filling a light rectangle and then a dark one inset by 3 pixels leaves a 3-pixel frame.
        g.m_280509_(f_97735_ + 3, f_97736_ + 3, f_97735_ + f_97726_ - 3, f_97736_ + f_97727_ - 3, 0xFF34373C);
        for (Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_, y = f_97736_ + slot.f_40221_;
            // Each slot gets an 18x18 grey square with a 16x16 dark square inside, which forms a
            // 1-pixel outline.
            g.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF969696); g.m_280509_(x, y, x + 16, y + 16, 0xFF202329);
        }
    }
    @Override protected void m_280003_(GuiGraphics g, int mx, int my) {
        CompoundTag info = f_97732_.info; line(g, Names.displayName(info) + " — " + Names.clean(info.m_128461_("Class")), 8, 7, 0xFFFFFF);
        line(g, "Level " + info.m_128451_("Level") + "   Health " + String.format(Locale.ROOT, "%.1f / %.1f", info.m_128457_("Health"), info.m_128457_("MaxHealth")), 8, 19, 0xDDDDDD);
        line(g, "Owner: " + Names.clean(info.m_128461_("FormerName")), 8, 31, 0xDDDDDD);
        line(g, "Team: " + Names.clean(info.m_128461_("FormerTeam")), 8, 43, 0xDDDDDD);
        long remaining = Mechanics.remaining(info.m_128454_("Deadline"), System.currentTimeMillis() + clockOffset);
        // A remaining value of 125 is shown as 02:05, with minutes before the colon.
        line(g, remaining == 0 ? "Ready to hire" : "Willpower: " + String.format(Locale.ROOT, "%02d:%02d", remaining / 60, remaining % 60), 184, 65, 0xFFD16A);
        line(g, "Armor first; gear & overflow", 184, 80, 0xBBBBBB);
        line(g, "Your inventory", 184, f_97732_.playerY(), 0xBBBBBB);
        // This is recomputed every frame, so the button unlocks on its own once the countdown
        // reaches 0 and a group is chosen.
        hire.f_93623_ = remaining == 0 && selected >= 0;
    }
    private void line(GuiGraphics g, String text, int x, int y, int color) {
        // Text is clipped to end 8 pixels before the right edge, so at x 184 it may use 320 - 184
        // - 8 = 128 pixels.
        g.m_280056_(f_96547_, f_96547_.m_92834_(text, f_97726_ - x - 8), x, y, color, false);
    }
    @Override public void m_88315_(GuiGraphics g, int x, int y, float partial) { m_280273_(g); super.m_88315_(g, x, y, partial); m_280072_(g, x, y); }
}
