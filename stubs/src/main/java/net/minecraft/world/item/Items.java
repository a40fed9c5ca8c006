// Stand-in for Minecraft 1.20.1's Items: only what this mod calls.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42026_ = register("iron_bars", new Item(new Item.Properties()));
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item f_42655_ = register("lead", new Item(new Item.Properties()));
    /**
     * This is a plain 64-stack item, unlike the library's iron sword, which is damageable and does
     * not stack.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register("minecraft:" + name, item);
        return item;
    }
}
