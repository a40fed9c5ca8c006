// Stand-in for Minecraft 1.20.1's StringTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    private static final StringTag EMPTY = new StringTag("");

    private final String data;

    private StringTag(String data) {
        this.data = Objects.requireNonNull(data, "Null string not allowed");
    }

    public static StringTag m_129297_(String data) {
        return data.isEmpty() ? EMPTY : new StringTag(data);
    }

    @Override public byte getId() { return TAG_STRING; }

    @Override public StringTag m_6426_() { return this; }

    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override public String getAsString() { return data; }

    @Override public boolean equals(Object o) { return this == o || o instanceof StringTag t && data.equals(t.data); }

    @Override public int hashCode() { return data.hashCode(); }

    @Override public String toString() {
        // Always uses double quotes; the game uses single quotes when the first quote mark in the
        // text is a double quote.
        return "\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
