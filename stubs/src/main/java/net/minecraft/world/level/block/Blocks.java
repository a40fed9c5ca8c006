// Stand-in for Minecraft 1.20.1's Blocks: only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = register("air",
            new Block(BlockBehaviour.Properties.m_284310_().air().replaceable().noCollission().m_222994_()));
    /**
     * Minecraft's stone also requires the correct tool.
     */
    public static final Block STONE = register("stone",
            new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register("minecraft:" + name, block);
        return block;
    }
}
