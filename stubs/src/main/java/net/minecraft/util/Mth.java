// Stand-in for Minecraft 1.20.1's Mth: only what this mod calls.
package net.minecraft.util;

public class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
