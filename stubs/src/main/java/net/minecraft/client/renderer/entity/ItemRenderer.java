// Stand-in for Minecraft 1.20.1's ItemRenderer: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    public static final BakedModel MISSING = new ModelBakery.Baked(new ResourceLocation("minecraft", "builtin/missing"),
            new BlockModel(null, Map.of(), List.of()));

    private final ModelBakery bakery;
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;
    private final Map<ResourceLocation, BakedModel> itemModels = new HashMap<>();

    public ItemRenderer(ModelBakery bakery, BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.bakery = bakery;
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public Map<ResourceLocation, BakedModel> getItemModels() { return itemModels; }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() { return blockEntityRenderer; }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return MISSING;
        return itemModels.computeIfAbsent(id, key -> {
            try {
                return bakery.bakeItem(key);
            } catch (IOException e) {
                return MISSING;
            }
        });
    }

    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean glint) {
        return buffers.m_6299_(type);
    }
}
