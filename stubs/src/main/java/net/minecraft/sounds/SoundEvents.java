// Stand-in for Minecraft 1.20.1's SoundEvents: only what this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12506_ = register("entity.villager.hurt");
    public static final SoundEvent f_12509_ = register("entity.villager.yes");

    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", name));
    }
}
