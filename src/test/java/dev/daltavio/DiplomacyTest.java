/*
 * Checks the token table in Diplomacy. A created token starts in state item, and an unknown token
 * matches no state. transition moves a token only when its current state equals the expected one.
 * Creating an id that already exists throws and keeps that token's state.
 */
package dev.daltavio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class DiplomacyTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets an empty Diplomacy and
     * its own random token.
     */
    private final Diplomacy diplomacy = new Diplomacy();
    private final UUID token = UUID.randomUUID();

    @Test
    void createdTokenStartsAsItemAndUnknownTokensMatchNothing() {
        diplomacy.createToken(token);
        assertTrue(diplomacy.tokenIs(token, "item"));
        assertFalse(diplomacy.tokenIs(UUID.randomUUID(), "item"));
    }

    @Test
    void transitionHappensOnlyFromTheExpectedState() {
        diplomacy.createToken(token);
        assertTrue(diplomacy.transition(token, "item", "minecraft:overworld:42"));
        // The previous line already moved the token out of item, so this second transition from
        // item is refused.
        assertFalse(diplomacy.transition(token, "item", "hiring"));
        assertTrue(diplomacy.tokenIs(token, "minecraft:overworld:42"));
    }

    @Test
    void duplicateTokenIdIsRefused() {
        diplomacy.createToken(token);
        diplomacy.transition(token, "item", "released");
        assertThrows(IllegalArgumentException.class, () -> diplomacy.createToken(token));
        assertTrue(diplomacy.tokenIs(token, "released"));
    }
}
