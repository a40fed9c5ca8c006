// Stand-in for Forge 47's FMLEnvironment: only what this mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Fixed default here; Forge sets this from the side the game launched as.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
