// Stand-in for Minecraft 1.20.1's RandomSource: only what this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new JavaRandom(new Random()); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    double m_188500_();

    int m_188503_(int bound);

    int nextInt();

    long nextLong();

    float nextFloat();

    boolean nextBoolean();

    double nextGaussian();

    void setSeed(long seed);

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override public double m_188500_() { return random.nextDouble(); }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override public int nextInt() { return random.nextInt(); }

        @Override public long nextLong() { return random.nextLong(); }

        @Override public float nextFloat() { return random.nextFloat(); }

        @Override public boolean nextBoolean() { return random.nextBoolean(); }

        @Override public double nextGaussian() { return random.nextGaussian(); }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
    }
}
