// Stand-in for Minecraft 1.20.1's IntTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * Always a new object here; the game reuses cached tags for values from -128 to 1024.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return 3; }

    @Override public IntTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }

    @Override public long getAsLong() { return (long) data; }

    @Override public int getAsInt() { return data; }

    @Override public byte getAsByte() { return (byte) data; }

    @Override public double getAsDouble() { return data; }

    @Override public float getAsFloat() { return (float) data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof IntTag t && Integer.compare(data, t.data) == 0; }

    @Override public int hashCode() { return Integer.hashCode(data); }

    @Override public String toString() { return data + ""; }
}
