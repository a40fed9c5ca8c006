// Stand-in for Minecraft 1.20.1's BlockPos: only what this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    private static final int PACKED_X_LENGTH = 26;
    private static final int PACKED_Z_LENGTH = 26;
    private static final int PACKED_Y_LENGTH = 64 - PACKED_X_LENGTH - PACKED_Z_LENGTH;
    private static final long PACKED_X_MASK = (1L << PACKED_X_LENGTH) - 1L;
    private static final long PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1L;
    private static final long PACKED_Z_MASK = (1L << PACKED_Z_LENGTH) - 1L;
    private static final int Z_OFFSET = PACKED_Y_LENGTH;
    private static final int X_OFFSET = PACKED_Y_LENGTH + PACKED_Z_LENGTH;

    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    public static long asLong(int x, int y, int z) {
        long packed = 0L;
        packed |= ((long) x & PACKED_X_MASK) << X_OFFSET;
        packed |= ((long) y & PACKED_Y_MASK);
        packed |= ((long) z & PACKED_Z_MASK) << Z_OFFSET;
        return packed;
    }

    public static int getX(long packed) { return (int) (packed << 64 - X_OFFSET - PACKED_X_LENGTH >> 64 - PACKED_X_LENGTH); }

    public static int getY(long packed) { return (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH); }

    public static int getZ(long packed) { return (int) (packed << 64 - Z_OFFSET - PACKED_Z_LENGTH >> 64 - PACKED_Z_LENGTH); }

    public long m_121878_() { return asLong(m_123341_(), m_123342_(), m_123343_()); }

    public static BlockPos m_122022_(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }

    public static BlockPos m_274446_(Position p) { return containing(p.x(), p.y(), p.z()); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static Iterable<BlockPos> m_121940_(BlockPos from, BlockPos to) {
        int minX = Math.min(from.m_123341_(), to.m_123341_()), minY = Math.min(from.m_123342_(), to.m_123342_()), minZ = Math.min(from.m_123343_(), to.m_123343_());
        int width = Math.max(from.m_123341_(), to.m_123341_()) - minX + 1;
        int height = Math.max(from.m_123342_(), to.m_123342_()) - minY + 1;
        int depth = Math.max(from.m_123343_(), to.m_123343_()) - minZ + 1;
        long total = (long) width * height * depth;
        return () -> new Iterator<>() {
            long index;

            @Override public boolean hasNext() { return index < total; }

            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                int x = (int) (index % width), y = (int) (index / width % height), z = (int) (index / width / height);
                index++;
                // Each step gives a new BlockPos, unlike Minecraft, which reuses one mutable
                // position that callers must copy before storing.
                return new BlockPos(minX + x, minY + y, minZ + z);
            }
        };
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos relative(Direction direction, int distance) {
        return distance == 0 ? this : m_7918_(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos m_121945_(Direction direction) { return relative(direction, 1); }

    public BlockPos m_7494_() { return m_121945_(Direction.UP); }

    public BlockPos m_7495_() { return m_121945_(Direction.DOWN); }

    public BlockPos m_122012_() { return m_121945_(Direction.NORTH); }

    public BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }

    public BlockPos m_122024_() { return m_121945_(Direction.WEST); }

    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }

    public BlockPos m_7949_() { return this; }
}
