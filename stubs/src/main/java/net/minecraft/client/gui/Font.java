// Stand-in for Minecraft 1.20.1's Font: only what this mod calls. Every character is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public record Drawn(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                        DisplayMode mode, int backgroundColor, int light) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public int width(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }

    public int m_92852_(Component text) { return width(text.getString()); }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / CHAR_WIDTH;
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int light) {
        String s = text.getString();
        // Records the call instead of drawing and ignores the buffer source.
        drawn.add(new Drawn(s, x, y, color, shadow, new Matrix4f(matrix), mode, backgroundColor, light));
        return (int) x + width(s) + (shadow ? 1 : 0);
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
}
