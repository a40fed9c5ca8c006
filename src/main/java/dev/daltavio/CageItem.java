/*
 * Item form of the cage: an empty variant stacks to 16, and a filled variant stacks to 1 and
 * carries captive data in its tag. Using it on a block is handled on the server by Cages.place,
 * while the client returns success at once. Filled stacks add the captive's display name to the
 * item name and show a different tooltip.
 */
package dev.daltavio;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class CageItem extends Item {
    private final boolean filled;

    public CageItem(boolean filled) {
        super(new Item.Properties().m_41487_(filled ? 1 : 16).m_41486_());
        this.filled = filled;
    }

    /** Called from Item's constructor, before filled is set; only the caged slave's model uses it. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CagedSlaveItemRenderer.EXTENSION);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        Component base = super.m_7626_(stack);
        // Empty cages, and filled stacks without a tag, keep the plain name.
        if (!filled || !stack.m_41782_()) return base;
        String name = Names.displayName(stack.m_41783_());
        // A blank display name also falls back to the plain name; otherwise the name reads "<item
        // name>: <captive name>".
        return name.isBlank() ? base : base.m_6881_().m_130946_(": ").m_7220_(Component.m_237113_(name));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        // FAIL covers both players who are not server players and a refused placement.
        return context.m_43723_() instanceof ServerPlayer player && Cages.place(player, context, filled)
                ? InteractionResult.CONSUME
                : InteractionResult.FAIL;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // A filled item without a tag gets the empty-cage tooltip.
        if (filled && stack.m_41782_()) lines.add(Component.m_237113_("Place, then right-click to inspect. Mine to collect."));
        else lines.add(Component.m_237113_("Two blocks high. Place an empty cage for recruit storage."));
    }
}
