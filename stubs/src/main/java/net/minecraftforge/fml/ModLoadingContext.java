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

    /** Records the config for the mod being constructed; it is readable once loadConfigs runs. */
    public synchronized void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.current();
        configs.add(new ModConfig(type, spec, context == null ? "unknown" : context.getModId()));
    }

    public synchronized List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }

    /** Stand-in hook: loads every registered config (values read their defaults). */
    public synchronized void loadConfigs() {
        for (ModConfig config : configs) config.load();
    }

    /** Stand-in hook: loads the configs of one type (the server's when a server starts). */
    public synchronized void loadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() == type) config.load();
        }
    }
}
