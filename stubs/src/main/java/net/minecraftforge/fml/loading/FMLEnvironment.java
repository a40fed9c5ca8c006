// Stand-in for Forge 47's FMLEnvironment: only what this mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The running side; a client launcher sets CLIENT before loading the mod. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
