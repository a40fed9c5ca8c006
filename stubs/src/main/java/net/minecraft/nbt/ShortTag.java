// Stand-in for Minecraft 1.20.1's ShortTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) {
        this.data = data;
    }

    /**
     * Always a new object here; the game reuses cached tags for values from -128 to 1024.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override public byte getId() { return 2; }

    @Override public ShortTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }

    @Override public long getAsLong() { return (long) data; }

    @Override public int getAsInt() { return (int) data; }

    @Override public byte getAsByte() { return (byte) data; }

    @Override public double getAsDouble() { return data; }

    @Override public float getAsFloat() { return (float) data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof ShortTag t && Short.compare(data, t.data) == 0; }

    @Override public int hashCode() { return Short.hashCode(data); }

    @Override public String toString() { return data + "s"; }
}
