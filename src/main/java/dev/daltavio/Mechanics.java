/*
 * Numeric helpers for levels, chances, team keys and timers; none of them touch game state.
 */
package dev.daltavio;

public final class Mechanics {
    public static int level(int level) {
        return Math.max(1, Math.min(20, level));
    }

    /**
     * Clamps the level to 1..20 and maps it linearly from min to max. For example, level 10 with
     * 0.50..0.10 gives 0.50 − 0.40 × 9/19 ≈ 0.31.
     */
    public static double scale(int level, double min, double max) {
        return min + (max - min) * (level(level) - 1) / 19.0;
    }

    public static double panicChance(int level) {
        return scale(level, 0.50, 0.10);
    }

    public static double conversionChance(int level) {
        return scale(level, 0.70, 0.20);
    }

    public static long willpowerSeconds(int level) {
        return Math.round(scale(level, 60.0, 2.0 * 60 * 60));
    }

    /**
     * Sorting the two names makes argument order irrelevant. Length prefixes keep ("ab","c") as
     * 2:ab1:c distinct from ("a","bc") as 1:a2:bc.
     */
    public static String teamPair(String a, String b) {
        String first = a.compareTo(b) <= 0 ? a : b;
        String second = a.compareTo(b) <= 0 ? b : a;
        return first.length() + ":" + first + second.length() + ":" + second;
    }

    public static boolean rout(int panicked, int present, double threshold) {
        return present > 0 && (double) panicked / present > threshold;
    }

    /**
     * At least 1 when both inputs are positive, and never more than total. For example, 3 × 0.1
     * rounds to 0 but the method returns 1.
     */
    public static int share(int total, double percent) {
        if (percent <= 0.0 || total <= 0) return 0;
        return Math.min(total, Math.max(1, (int) Math.round(total * percent)));
    }

    /**
     * Divides by 1000 rounding up, so 1001 gives 2. A past deadline gives 0.
     */
    public static long remaining(long until, long now) {
        return Math.max(0L, (until - now + 999L) / 1_000L);
    }
}
