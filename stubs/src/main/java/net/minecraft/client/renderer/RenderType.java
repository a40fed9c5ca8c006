// Stand-in for Minecraft 1.20.1's RenderType: only what this mod calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType LEASH = new RenderType("leash");
    private static final Map<ResourceLocation, RenderType> ENTITY_CUTOUT = new ConcurrentHashMap<>();

    private final String name;

    /**
     * Carries only a name and no render state, unlike Minecraft's RenderType.
     */
    protected RenderType(String name) { this.name = name; }

    public static RenderType m_110475_() { return LEASH; }

    public static RenderType entityCutout(ResourceLocation texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, t -> new RenderType("entity_cutout[" + t + "]"));
    }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
