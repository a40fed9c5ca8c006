// Stand-in for Minecraft 1.20.1's blaze3d Window: only what this mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    /**
     * These sizes are fixed here; Minecraft's Window derives them from the framebuffer and the GUI
     * scale.
     */
    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() { return guiScaledWidth; }

    public int getGuiScaledHeight() { return guiScaledHeight; }
}
