// Stand-in for Minecraft 1.20.1's EntityModelSet: only what this mod calls.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
