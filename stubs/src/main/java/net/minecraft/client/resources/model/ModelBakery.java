// Stand-in for Minecraft 1.20.1's ModelBakery: only what this mod calls.
package net.minecraft.client.resources.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    public record Baked(ResourceLocation location, BlockModel model) implements BakedModel {
        @Override
        public boolean m_7521_() { return false; }
    }

    public ModelBakery() {}

    private BlockModel m_119364_(ResourceLocation id) throws IOException {
        String file = "assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModelBakery.class.getClassLoader();
        // Reads from the classpath, unlike Minecraft, which goes through the resource manager and
        // resource packs.
        InputStream in = loader.getResourceAsStream(file);
        if (in == null) throw new FileNotFoundException(file);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return BlockModel.fromStream(reader);
        }
    }

    public BakedModel bakeItem(ResourceLocation itemId) throws IOException {
        ResourceLocation location = new ResourceLocation(itemId.getNamespace(), "item/" + itemId.getPath());
        return new Baked(location, m_119364_(location));
    }
}
