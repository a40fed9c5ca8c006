// Stand-in for Minecraft 1.20.1's Minecraft: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public MultiPlayerGameMode f_91072_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public Player player;

    /**
     * A fixed 427 by 240 window, where Minecraft sizes the window from the display.
     */
    private final Window window = new Window(427, 240);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ModelBakery modelBakery = new ModelBakery();
    private final ItemRenderer itemRenderer;

    public Minecraft() {
        instance = this;
        f_91072_ = new MultiPlayerGameMode(this);
        itemRenderer = new ItemRenderer(modelBakery, new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels));
    }

    public static Minecraft m_91087_() { return instance; }

    /**
     * Unlike Minecraft, a null screen stays null instead of becoming the title or death screen,
     * and setting the same screen again skips its removed().
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.removed();
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.getGuiScaledHeight());
    }

    public Window m_91268_() { return window; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public EntityModelSet m_167973_() { return entityModels; }

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }

    public ModelBakery getModelBakery() { return modelBakery; }
}
