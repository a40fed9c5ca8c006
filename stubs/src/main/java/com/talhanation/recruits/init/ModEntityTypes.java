// Stand-in for the Recruits mod's ModEntityTypes: only what this mod calls.
package com.talhanation.recruits.init;

import com.talhanation.recruits.entities.LeaderEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.inventory.RecruitInventoryMenu;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEntityTypes {
    public static final EntityType<RecruitEntity> RECRUIT = new EntityType<>(RecruitEntity::new, 0.6F, 1.95F);
    public static final EntityType<LeaderEntity> LEADER = new EntityType<>(LeaderEntity::new, 0.6F, 1.95F);

    public static void register() {
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("recruits", "recruit")))
            ForgeRegistries.ENTITY_TYPES.register("recruits:recruit", RECRUIT);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("recruits", "leader")))
            ForgeRegistries.ENTITY_TYPES.register("recruits:leader", LEADER);
        if (!ForgeRegistries.MENU_TYPES.containsKey(new ResourceLocation("recruits", "recruit_inventory")))
            ForgeRegistries.MENU_TYPES.register("recruits:recruit_inventory", RecruitInventoryMenu.TYPE);
    }
}
