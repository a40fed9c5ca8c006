// Stand-in for Minecraft 1.20.1's LongTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /**
     * Always a new object here; the game reuses cached tags for values from -128 to 1024.
     */
    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override public byte getId() { return 4; }

    @Override public LongTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }

    @Override public long getAsLong() { return data; }

    @Override public int getAsInt() { return (int) data; }

    @Override public byte getAsByte() { return (byte) data; }

    @Override public double getAsDouble() { return data; }

    @Override public float getAsFloat() { return (float) data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof LongTag t && Long.compare(data, t.data) == 0; }

    @Override public int hashCode() { return Long.hashCode(data); }

    @Override public String toString() { return data + "L"; }
}
