/*
 * Reads a player's rank weight from an optional mod, by reflection, so there is no compile-time
 * dependency on it. When the mod is not loaded, rank returns 0. Otherwise the reflected methods
 * are looked up on the first call and cached in static fields, and a failed lookup or call is
 * rethrown as IllegalStateException.
 */
package dev.daltavio;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public final class RankCompat {
    private static Method resolve;
    private static Method weight;
    /**
     * Set before the lookup runs, so the lookup is attempted at most once. After a failed lookup,
     * later calls find null methods and throw.
     */
    private static boolean checked;

    public static int rank(ServerPlayer player) {
        if (!ModList.get().isLoaded("ranksandtitles")) return 0;
        try {
            if (!checked) {
                checked = true;
                resolve = Class.forName("com.knightmare.ranksandtitles.service.FactionRoleService")
                        .getMethod("resolveRoleForPlayer", ServerPlayer.class);
                weight = Class.forName("com.knightmare.ranksandtitles.faction.FactionRole")
                        .getMethod("weight");
            }
            if (resolve == null || weight == null) throw new IllegalStateException("Unavailable Ranks and Titles API");
            // The role is fetched through a static call (null receiver), and its weight is
            // converted from any Number to an int.
            return ((Number) weight.invoke(resolve.invoke(null, player))).intValue();
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Ranks and Titles 1.2.0 API lookup failed", error);
        }
    }
}
