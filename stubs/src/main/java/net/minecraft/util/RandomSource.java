// Stand-in for Minecraft 1.20.1's RandomSource: only what this mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return new JavaRandom(new Random()); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    double m_188500_();

    int m_188503_(int bound);

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override public double m_188500_() { return random.nextDouble(); }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
    }
}
