// Stand-in for Minecraft 1.20.1's Sheets: only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
    public static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    private static final RenderType CUTOUT_BLOCK_SHEET = RenderType.entityCutout(BLOCK_ATLAS);

    public static RenderType m_110790_() { return CUTOUT_BLOCK_SHEET; }
}
