// Stand-in for Forge 47's ModLoadingContext: only what this mod calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public synchronized void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.current();
        // Files the config under unknown when no context is current; Forge takes the id from the
        // active mod container.
        configs.add(new ModConfig(type, spec, context == null ? "unknown" : context.getModId()));
    }

    public synchronized void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type) config.load();
        }
    }
}
