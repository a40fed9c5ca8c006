// Stand-in for Minecraft 1.20.1's EntityRenderer: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.joml.Matrix4f;

public abstract class EntityRenderer<T extends Entity> {
    public record Rendered(Entity entity, float yaw, float partialTick, Matrix4f pose, int light) {}
    public record NameTag(Entity entity, Component text, Matrix4f pose, int light) {}

    protected final EntityRenderDispatcher entityRenderDispatcher;
    public final List<Rendered> rendered = new ArrayList<>();
    public final List<NameTag> nameTags = new ArrayList<>();

    protected EntityRenderer(EntityRenderDispatcher dispatcher) { this.entityRenderDispatcher = dispatcher; }

    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        rendered.add(new Rendered(entity, yaw, partialTick, new Matrix4f(pose.m_85850_().m_252922_()), light));
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.m_5446_());
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DENY && (event.getResult() == Event.Result.ALLOW || shouldShowName(entity)))
            renderNameTag(entity, event.getContent(), pose, light);
    }

    protected boolean shouldShowName(T entity) { return entity.m_8077_(); }

    protected void renderNameTag(T entity, Component text, PoseStack pose, int light) {
        // Records the tag with a copy of the pose instead of drawing text, and skips Minecraft's
        // distance check on name tags.
        nameTags.add(new NameTag(entity, text, new Matrix4f(pose.m_85850_().m_252922_()), light));
    }
}
