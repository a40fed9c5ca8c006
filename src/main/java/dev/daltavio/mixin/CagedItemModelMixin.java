/*
 * Post-processes one item model as it loads. After ModelBakery's loadBlockModel returns, the mixin
 * inspects the returned BlockModel and, only for the daltavio:item/caged_slave id, removes its
 * "#recruit"-textured elements.
 */
package dev.daltavio.mixin;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Strip the elements textured with #recruit from the caged item model. */
@Mixin(ModelBakery.class)
public abstract class CagedItemModelMixin {
    @Inject(method = "loadBlockModel",
            at = @At("RETURN"))
    private void dynamicRecruit(ResourceLocation id, CallbackInfoReturnable<BlockModel> ci) {
        // The id is compared as the full namespaced string, so any other model passes through
        // unchanged, as does a load that returned null.
        if (!id.toString().equals("daltavio:item/caged_slave") || ci.getReturnValue() == null) return;
        // An element is removed when any value in its f_111310_ map has an f_111356_ equal to
        // "#recruit"; elements without such a value stay in the collection m_111436_() returns.
        ci.getReturnValue().m_111436_().removeIf(element -> element.f_111310_
                .values().stream().anyMatch(face -> face.f_111356_.equals("#recruit")));
    }
}
