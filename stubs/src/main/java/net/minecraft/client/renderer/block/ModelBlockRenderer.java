// Stand-in for Minecraft 1.20.1's ModelBlockRenderer: only what this mod calls. Records the models it was asked to render.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class ModelBlockRenderer {
    public record Rendered(Matrix4f pose, VertexConsumer consumer, BlockState state, BakedModel model,
                           float r, float g, float b, int light, int overlay) {}

    public final List<Rendered> rendered = new ArrayList<>();

    public void m_111067_(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model,
                          float r, float g, float b, int light, int overlay) {
        // Records the call with a copied pose matrix and writes no vertices, unlike Minecraft,
        // which emits the model's quads into the consumer.
        rendered.add(new Rendered(new Matrix4f(pose.m_252922_()), consumer, state, model, r, g, b, light, overlay));
    }
}
