/*
 * Declares the mod's configuration: one static initializer runs every setting through a single
 * ForgeConfigSpec builder, giving each a key, a default and an inclusive minimum and maximum, and
 * then builds the spec. Other code reads the current setting through the typed value handles kept
 * in the public static final fields.
 */
package dev.daltavio;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Settings {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue PANIC_LEVEL_ONE;
    public static final ForgeConfigSpec.DoubleValue PANIC_LEVEL_TWENTY;
    public static final ForgeConfigSpec.DoubleValue PANIC_HEALTH;
    public static final ForgeConfigSpec.DoubleValue ROUT_RATIO;
    public static final ForgeConfigSpec.DoubleValue ROUT_LEVEL_ONE;
    public static final ForgeConfigSpec.DoubleValue ROUT_LEVEL_TWENTY;
    public static final ForgeConfigSpec.DoubleValue SURRENDER_SHARE;
    public static final ForgeConfigSpec.DoubleValue MORALE_LOSS;
    public static final ForgeConfigSpec.IntValue CHECK_TICKS, PANIC_MIN, PANIC_MAX, TRUCE_TICKS, WILLPOWER_LEVEL_ONE, WILLPOWER_LEVEL_TWENTY, HOSTAGE_COUNT, UNGUARDED_TICKS, LIBERATION_LOCK_TICKS;

    static {
        ForgeConfigSpec.Builder spec = new ForgeConfigSpec.Builder();
        // A minimum of 0.01 rather than 0 keeps the panic health fraction above zero, while the
        // other fraction and chance settings accept the full 0 to 1 range.
        PANIC_HEALTH = spec.defineInRange("panicHealthFraction", 0.30, 0.01, 1.0);
        PANIC_LEVEL_ONE = spec.defineInRange("panicChanceLevel1", 0.5, 0.0, 1.0);
        PANIC_LEVEL_TWENTY = spec.defineInRange("panicChanceLevel20", 0.1, 0.0, 1.0);
        // Tick settings count server ticks at 20 per second, so the default of 50 ticks is 2.5
        // seconds and the floor of 20 ticks is one second.
        CHECK_TICKS = spec.defineInRange("combatCheckTicks", 50, 20, 1200);
        PANIC_MIN = spec.defineInRange("panicMinTicks", 1200, 20, 72000);
        PANIC_MAX = spec.defineInRange("panicMaxTicks", 2400, 20, 72000);
        ROUT_RATIO = spec.defineInRange("massRoutThresholdExclusive", 0.4, 0.0, 1.0);
        ROUT_LEVEL_ONE = spec.defineInRange("routConversionLevel1", 0.7, 0.0, 1.0);
        ROUT_LEVEL_TWENTY = spec.defineInRange("routConversionLevel20", 0.2, 0.0, 1.0);
        SURRENDER_SHARE = spec.defineInRange("playerSurrenderFraction", 0.4, 0.0, 1.0);
        TRUCE_TICKS = spec.defineInRange("truceTicks", 3000, 20, 72000);
        // Unlike the tick settings, willpower is in seconds: 60 at level 1 and 7200, two hours, at
        // level 20, each capped at 86400, one day.
        WILLPOWER_LEVEL_ONE = spec.comment("Real-time seconds, including time offline.").defineInRange("willpowerSecondsLevel1", 60, 1, 86400);
        WILLPOWER_LEVEL_TWENTY = spec.defineInRange("willpowerSecondsLevel20", 7200, 1, 86400);
        MORALE_LOSS = spec.defineInRange("executionMoraleLossFraction", 0.175, 0.0, 1.0);
        HOSTAGE_COUNT = spec.defineInRange("hostilesRequiredToSurround", 2, 1, 20);
        UNGUARDED_TICKS = spec.defineInRange("unguardedRescueTicks", 600, 20, 72000);
        // The default of 3600 ticks is three minutes.
        LIBERATION_LOCK_TICKS = spec.comment("Mandatory post-surrender rescue lock, in server ticks (2\u20135 minutes).").defineInRange("liberationLockTicks", 3600, 2400, 6000);
        // Building comes last because the spec covers only the values defined on the builder
        // before this call.
        SPEC = spec.build();
    }
}
