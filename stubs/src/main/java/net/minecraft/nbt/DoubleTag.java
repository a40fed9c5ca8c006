// Stand-in for Minecraft 1.20.1's DoubleTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /**
     * Always a new tag here; the game shares one zero tag for 0.0, so there -0.0 loses its sign.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override public byte getId() { return 6; }

    @Override public DoubleTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }

    @Override public long getAsLong() { return (long) Math.floor(data); }

    @Override public int getAsInt() { return (int) Math.floor(data); }

    @Override public byte getAsByte() { return (byte) ((int) Math.floor(data) & 0xFF); }

    @Override public double getAsDouble() { return data; }

    @Override public float getAsFloat() { return (float) data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof DoubleTag t && Double.compare(data, t.data) == 0; }

    @Override public int hashCode() { return Double.hashCode(data); }

    @Override public String toString() { return data + "d"; }
}
