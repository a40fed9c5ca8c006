/*
 * Mod entry point. It declares deferred registries for the cage block, its block entity, three
 * items, a creative tab and the cage menu, and binds them to the mod event bus when the mod is
 * constructed. The constructor also registers the server config, the forge event handler and the
 * network channel. The registry objects resolve only after registration, so other code must call
 * get() on them afterwards rather than in static initializers.
 */
package dev.daltavio;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(PowMod.ID)
public final class PowMod {
    /**
     * The same id names the mod, prefixes every registry entry, and namespaces the network channel
     * in Network.
     */
    public static final String ID = "daltavio";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, ID);

    public static final RegistryObject<Block> CAGE = BLOCKS.register("cage", CageBlock::new);
    /**
     * The same CageItem class backs two items: false here for the empty cage, true for the
     * occupied one.
     */
    public static final RegistryObject<Item> IRON_CAGE = ITEMS.register("iron_cage", () -> new CageItem(false));
    public static final RegistryObject<Item> CAGED_SLAVE = ITEMS.register("caged_slave", () -> new CageItem(true));
    public static final RegistryObject<BlockEntityType<CageBlockEntity>> CAGE_ENTITY =
            ENTITIES.register("cage", () -> BlockEntityType.Builder.m_155273_(CageBlockEntity::new, CAGE.get()).m_58966_(null));
    public static final RegistryObject<Item> ADMIN_KEY = ITEMS.register("admin_key",
            () -> new Item(new Item.Properties().m_41487_(1)));

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, ID);
    /**
     * The tab's icon is the iron cage. It lists the three items in the order they are passed to
     * output.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("captives",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("Recruits: Prisoners of War"))
                    .m_257737_(() -> new ItemStack(IRON_CAGE.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(IRON_CAGE.get());
                        output.m_246326_(CAGED_SLAVE.get());
                        output.m_246326_(ADMIN_KEY.get());
                    }).m_257652_());

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, ID);
    public static final RegistryObject<MenuType<CageMenu>> CAGE_MENU = MENUS.register("cage",
            () -> IForgeMenuType.create(CageMenu::new));

    public PowMod() {
        // Each deferred register must be attached to the mod bus here, or its entries are never
        // created.
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
        // Settings are registered as SERVER config, so their values come from each world's server
        // configuration.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Settings.SPEC);
        MinecraftForge.EVENT_BUS.register(new Events());
        // The network packets are registered at construction, together with everything else here.
        Network.init();
    }
}
