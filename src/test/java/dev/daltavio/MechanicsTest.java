/*
 * Pins the formulas in Mechanics with worked values. These are level-based chances and durations
 * clamped to levels 1 through 20, a share of a total, the rout threshold, remaining seconds before
 * an end time, and an order-independent key for a pair of teams.
 */
package dev.daltavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MechanicsTest {
    @Test
    void levelsScaleLinearlyAndClampToOneThroughTwenty() {
        assertEquals(0.50, Mechanics.panicChance(1), 1e-9);
        assertEquals(0.10, Mechanics.panicChance(20), 1e-9);
        // Level 10 sits 9 of 19 steps above level 1, so the chance drops 0.40 * 9 / 19 ≈ 0.1895
        // below 0.50, to about 0.3105.
        assertEquals(0.50 - 0.40 * 9 / 19, Mechanics.panicChance(10), 1e-9);
        assertEquals(Mechanics.panicChance(1), Mechanics.panicChance(-5), 1e-9);
        assertEquals(Mechanics.conversionChance(20), Mechanics.conversionChance(99), 1e-9);
        assertEquals(60, Mechanics.willpowerSeconds(1));
        assertEquals(7200, Mechanics.willpowerSeconds(20));
    }

    @Test
    void shareGivesAtLeastOneAndNeverMoreThanTheTotal() {
        // 3 * 0.1 = 0.3 still yields 1, 10 * 0.4 gives exactly 4, and 5 * 2.0 = 10 is capped at
        // the total 5. A zero fraction or zero total yields 0.
        assertEquals(1, Mechanics.share(3, 0.1));
        assertEquals(4, Mechanics.share(10, 0.4));
        assertEquals(5, Mechanics.share(5, 2.0));
        assertEquals(0, Mechanics.share(5, 0.0));
        assertEquals(0, Mechanics.share(0, 0.4));
    }

    @Test
    void routThresholdIsExclusive() {
        // With 5 * 0.4 = 2 as the threshold, a count of exactly 2 does not rout and 3 does. 0 of 0
        // at fraction 0 does not rout either.
        assertFalse(Mechanics.rout(2, 5, 0.4));
        assertTrue(Mechanics.rout(3, 5, 0.4));
        assertFalse(Mechanics.rout(0, 0, 0.0));
    }

    @Test
    void remainingSecondsRoundUpAndNeverGoNegative() {
        // A gap of 1001 gives 2 and a gap of 1000 gives 1, so the gap is divided by 1000 and
        // rounded up. An end time already past gives 0.
        assertEquals(2, Mechanics.remaining(2001, 1000));
        assertEquals(1, Mechanics.remaining(2000, 1000));
        assertEquals(0, Mechanics.remaining(1000, 5000));
    }

    @Test
    void teamPairKeyIsOrderIndependentAndUnambiguous() {
        assertEquals(Mechanics.teamPair("team:red", "team:blue"), Mechanics.teamPair("team:blue", "team:red"));
        // Plain concatenation would give abc for both pairs, so the key has to keep the two names
        // apart.
        assertNotEquals(Mechanics.teamPair("ab", "c"), Mechanics.teamPair("a", "bc"));
    }
}
