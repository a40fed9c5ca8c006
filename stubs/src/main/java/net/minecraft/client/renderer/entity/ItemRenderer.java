// Stand-in for Minecraft 1.20.1's ItemRenderer: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    public static final BakedModel MISSING = new ModelBakery.Baked(new ResourceLocation("minecraft", "builtin/missing"),
            new BlockModel(null, Map.of(), List.of()));

    private final ModelBakery bakery;
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;
    private final Map<ResourceLocation, BakedModel> itemModels = new HashMap<>();
    public final List<BakedModel> drawn = new ArrayList<>();

    public ItemRenderer(ModelBakery bakery, BlockEntityWithoutLevelRenderer blockEntityRenderer) {
        this.bakery = bakery;
        this.blockEntityRenderer = blockEntityRenderer;
    }

    public Map<ResourceLocation, BakedModel> getItemModels() { return itemModels; }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() { return blockEntityRenderer; }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Looks up only the inventory model by registry id and applies no model overrides, unlike
        // Minecraft's item model lookup.
        return id == null ? MISSING : itemModels.getOrDefault(new ModelResourceLocation(id.getNamespace(), id.getPath(), "inventory"), MISSING);
    }

    /** Bakes every item's model under its inventory model location. */
    public void bake() {
        for (Item item : ForgeRegistries.ITEMS) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            try {
                itemModels.put(new ModelResourceLocation(id.getNamespace(), id.getPath(), "inventory"), bakery.bakeItem(id));
            } catch (IOException noModelFile) {
                // Drawn as the missing model.
            }
        }
    }

    /** Draws an item: a model asking for a custom renderer through the item's client extension, others are recorded. */
    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay, BakedModel model) {
        if (stack.m_41619_()) return;
        pose.m_85836_();
        model = model.applyTransform(context, pose, leftHand);
        pose.m_252880_(-0.5F, -0.5F, -0.5F);
        if (model.m_7521_()) IClientItemExtensions.of(stack).getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
        else drawn.add(model);
        pose.m_85849_();
    }

    public static VertexConsumer m_115222_(MultiBufferSource buffers, RenderType type, boolean isItem, boolean glint) {
        // Ignores isItem and glint and adds no glint layer, unlike Minecraft.
        return buffers.m_6299_(type);
    }
}
