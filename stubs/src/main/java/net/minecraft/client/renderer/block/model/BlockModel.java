// Stand-in for Minecraft 1.20.1's BlockModel: only what this mod calls. Reads "parent", "textures" and "elements".
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class BlockModel {
    public final String parentLocation;
    public final Map<String, String> textureMap;
    private final List<BlockElement> elements;

    public BlockModel(String parentLocation, Map<String, String> textureMap, List<BlockElement> elements) {
        this.parentLocation = parentLocation;
        this.textureMap = textureMap;
        this.elements = elements;
    }

    public List<BlockElement> m_111436_() { return elements; }

    public static BlockModel fromStream(Reader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        String parent = root.has("parent") ? root.get("parent").getAsString() : null;
        Map<String, String> textures = new LinkedHashMap<>();
        if (root.has("textures"))
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("textures").entrySet()) textures.put(e.getKey(), e.getValue().getAsString());
        List<BlockElement> elements = new ArrayList<>();
        if (root.has("elements")) for (JsonElement e : root.getAsJsonArray("elements")) elements.add(element(e.getAsJsonObject()));
        return new BlockModel(parent, textures, elements);
    }

    private static BlockElement element(JsonObject json) {
        Map<Direction, BlockElementFace> faces = new EnumMap<>(Direction.class);
        if (json.has("faces"))
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("faces").entrySet()) {
                JsonObject face = e.getValue().getAsJsonObject();
                Direction cull = face.has("cullface") ? direction(face.get("cullface").getAsString()) : null;
                int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() : -1;
                // Only cullface, tintindex and texture are read here; the face's uv and rotation
                // are ignored, unlike Minecraft's model loader.
                faces.put(direction(e.getKey()), new BlockElementFace(cull, tint, face.get("texture").getAsString()));
            }
        // The element's rotation and shade settings are not read here, unlike Minecraft's model
        // loader.
        return new BlockElement(vector(json.getAsJsonArray("from")), vector(json.getAsJsonArray("to")), faces);
    }

    private static Direction direction(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.equals("bottom")) n = "down";
        return Direction.valueOf(n.toUpperCase(Locale.ROOT));
    }

    private static Vector3f vector(JsonArray a) {
        // A missing from or to array gives the origin here, unlike Minecraft, which rejects the
        // element.
        if (a == null) return new Vector3f();
        return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }
}
