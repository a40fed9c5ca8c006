// Stand-in for Minecraft 1.20.1's GuiGraphics: only what this mod calls. Records what it was asked to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color, Matrix4f pose) {}
    public record Text(String text, int x, int y, int color, boolean shadow, Matrix4f pose) {}

    private final PoseStack pose = new PoseStack();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    private Matrix4f current() { return new Matrix4f(pose.m_85850_().m_252922_()); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, current()));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        texts.add(new Text(text, x, y, color, shadow, current()));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.width(text) / 2, y, color, true);
    }
}
