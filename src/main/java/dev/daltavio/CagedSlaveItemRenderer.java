/*
 * Draws the caged-slave item as an iron cage model, with a preview of the stored entity inside it,
 * built from the stack's Token UUID and Entity compound. Extension creates one renderer on demand
 * and hands that same instance back each time. Model wraps the baked model, returns true from
 * m_7521_ and keeps that wrapper through applyTransform. Previews are cached by token and rebuilt
 * when the stored entity tag differs. The whole cache is dropped when the client level changes,
 * and it holds at most 32 entries, least recently rendered first out.
 */
package dev.daltavio;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.model.BakedModelWrapper;

public final class CagedSlaveItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * The tag kept here is the comparison key for spotting a changed entity tag.
     */
    private record Preview(CompoundTag nbt, Entity entity) {}
    // Access-ordered so the least recently rendered preview is evicted first
    private final LinkedHashMap<UUID, Preview> previews = new LinkedHashMap<>(16, .75F, true);
    /**
     * This holds the level the cached previews were built in.
     */
    private Level lastLevel;
    public CagedSlaveItemRenderer() { super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()); }
    /**
     * Resetting lastLevel makes the next render record the current level again.
     */
    public void clear() { previews.clear(); lastLevel = null; }
    public static final class Model extends BakedModelWrapper<BakedModel> {
        public Model(BakedModel model) { super(model); }
        @Override public boolean m_7521_() { return true; }
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
            BakedModel result = originalModel.applyTransform(context, pose, leftHand);
            // Re-wrapping a transformed model keeps the m_7521_ override, and the same wrapper is
            // returned when nothing changed.
            return result == originalModel ? this : new Model(result);
        }
    }
    public static final class Extension implements IClientItemExtensions {
        private CagedSlaveItemRenderer renderer;
        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
            // The renderer is built on first request, because its constructor reads from the
            // Minecraft instance.
            if (renderer == null) renderer = new CagedSlaveItemRenderer();
            return renderer;
        }
        public void clear() { if (renderer != null) renderer.clear(); }
    }
    public static final Extension EXTENSION = new Extension();
    @Override public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        Minecraft mc = Minecraft.m_91087_();
        // The cage is drawn before any tag checks, so stacks without a valid entity still show an
        // empty cage.
        BakedModel model = mc.m_91291_().m_174264_(new ItemStack(PowMod.IRON_CAGE.get()), mc.f_91073_, null, 0);
        mc.m_91289_().m_110937_().m_111067_(pose.m_85850_(), ItemRenderer.m_115222_(buffers, Sheets.m_110790_(), true, stack.m_41790_()),
                PowMod.CAGE.get().m_49966_(), model, 1.0F, 1.0F, 1.0F, light, overlay);
        // A level change empties the cache, because cached entities were created for the old
        // level.
        if (mc.f_91073_ != lastLevel) { clear(); lastLevel = mc.f_91073_; }
        CompoundTag tag = stack.m_41783_();
        // Type 10 is the NBT compound tag, so a missing or differently typed Entity skips the
        // preview.
        if (mc.f_91073_ == null || tag == null || !tag.m_128403_("Token") || !tag.m_128425_("Entity", 10)) return;
        UUID token = tag.m_128342_("Token");
        Preview cached = previews.get(token);
        if (cached == null || !cached.nbt.equals(tag.m_128469_("Entity"))) {
            Entity entity = CagePreview.create(tag, mc.f_91073_);
            // A failed creation is not cached, so it is tried again on the next render.
            if (entity == null) return;
            cached = new Preview(tag.m_128469_("Entity").m_6426_(), entity);
            previews.put(token, cached);
            while (previews.size() > 32) previews.remove(previews.keySet().iterator().next());
        }
        pose.m_85836_();
        // The finally block pops the pushed pose even if entity rendering throws, which keeps the
        // stack balanced for later item draws.
        try {
            pose.m_85837_(.5, .125, .5);
            CagePreview.render(cached.entity, 0, 0, 0, pose, buffers, light);
        } finally { pose.m_85849_(); }
    }
}
