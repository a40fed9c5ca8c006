// Stand-in for Minecraft 1.20.1's ByteTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    /**
     * Only 0 and 1 are shared here; the game caches all 256 byte values, so any other value gives
     * a new object.
     */
    public static ByteTag valueOf(byte data) { return data == 0 ? ZERO : data == 1 ? ONE : new ByteTag(data); }

    public static ByteTag valueOf(boolean data) { return data ? ONE : ZERO; }

    @Override public byte getId() { return 1; }

    @Override public ByteTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeByte(data); }

    @Override public long getAsLong() { return (long) data; }

    @Override public int getAsInt() { return (int) data; }

    @Override public byte getAsByte() { return data; }

    @Override public double getAsDouble() { return data; }

    @Override public float getAsFloat() { return (float) data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof ByteTag t && Byte.compare(data, t.data) == 0; }

    @Override public int hashCode() { return Byte.hashCode(data); }

    @Override public String toString() { return data + "b"; }
}
