// Stand-in for Minecraft 1.20.1's MultiBufferSource: only what this mod calls. Buffers record vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public record Vertex(float x, float y, float z, int r, int g, int b, int a, int lightU, int lightV) {}
        public record Batch(RenderType type, List<Vertex> vertices) {}

        private final Map<RenderType, Recorder> building = new LinkedHashMap<>();
        public final List<Batch> batches = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) { return building.computeIfAbsent(type, t -> new Recorder()); }

        /**
         * Stores the recorded vertices as a Batch and draws nothing, unlike Minecraft's endBatch,
         * which uploads and draws them.
         */
        public void m_109912_(RenderType type) {
            Recorder recorder = building.remove(type);
            if (recorder != null) recorder.finish(type, batches);
        }

        public static class Recorder implements VertexConsumer {
            public final List<Vertex> vertices = new ArrayList<>();
            private float x, y, z;
            private int r = 255, g = 255, b = 255, a = 255, u2, v2;
            private boolean started;

            @Override
            public VertexConsumer vertex(double x, double y, double z) {
                this.x = (float) x;
                this.y = (float) y;
                this.z = (float) z;
                started = true;
                return this;
            }

            @Override
            public VertexConsumer color(int r, int g, int b, int a) {
                this.r = r;
                this.g = g;
                this.b = b;
                this.a = a;
                return this;
            }

            @Override
            public VertexConsumer uv2(int u, int v) {
                this.u2 = u;
                this.v2 = v;
                return this;
            }

            @Override
            public void m_5752_() {
                if (!started) throw new IllegalStateException("endVertex before vertex");
                vertices.add(new Vertex(x, y, z, r, g, b, a, u2, v2));
                started = false;
                r = g = b = a = 255;
                u2 = v2 = 0;
            }

            void finish(RenderType type, List<Batch> batches) {
                if (!vertices.isEmpty()) batches.add(new Batch(type, List.copyOf(vertices)));
                vertices.clear();
            }
        }
    }
}
