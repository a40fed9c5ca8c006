// Stand-in for Minecraft 1.20.1's FloatTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /**
     * Always a new tag here; the game shares one zero tag for 0.0F, so there -0.0F loses its sign.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return 5; }

    @Override public FloatTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }

    @Override public long getAsLong() { return (long) Math.floor(data); }

    @Override public int getAsInt() { return (int) Math.floor(data); }

    @Override public byte getAsByte() { return (byte) ((int) Math.floor(data) & 0xFF); }

    @Override public double getAsDouble() { return data; }

    @Override public float getAsFloat() { return data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof FloatTag t && Float.compare(data, t.data) == 0; }

    @Override public int hashCode() { return Float.hashCode(data); }

    @Override public String toString() { return data + "f"; }
}
