/*
 * Starts a Game and checks what loading the mod puts in place. That covers registry entries for
 * the cage block, block entity, items, menu and creative tab, then the config defaults and the
 * network channel with a message round trip. It also covers the recruit join handler and the
 * client category, screen factory and renderer. The second test reads the mixin list from
 * daltavio.mixins.json and compares it with the compiled classes under dev/daltavio/mixin. It then
 * confirms that each configured mixin shows up on one of its targets. Each test starts its own
 * Game.
 */
package dev.daltavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.recruits.client.events.CommandCategoryManager;
import com.talhanation.recruits.init.ModEntityTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import standin.Game;

class LoadingTest {
    /**
     * Builds ids in the mod's namespace, so id("cage") pairs PowMod.ID with the path cage.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(PowMod.ID, path);
    }

    @Test
    void loadingRegistersContentConfigChannelAndClientParts() {
        // Game.start runs before any registry lookup, and the returned game supplies the player,
        // level, client and tick loop used further down.
        Game game = Game.start("Loader");
        assertInstanceOf(CageBlock.class, ForgeRegistries.BLOCKS.getValue(id("cage")));
        assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("cage")));
        assertEquals(16, ForgeRegistries.ITEMS.getValue(id("iron_cage")).getMaxStackSize());
        assertEquals(1, ForgeRegistries.ITEMS.getValue(id("caged_slave")).getMaxStackSize());
        assertNotNull(ForgeRegistries.ITEMS.getValue(id("admin_key")));
        assertEquals(PowMod.CAGE_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(id("cage")));
        var tab = RegistryManager.get(Registries.f_279569_).getValue(id("captives"));
        assertEquals("Recruits: Prisoners of War", tab.getDisplayName().getString());
        // List equality compares position by position, so the tab must show the items in this
        // order: iron cage, caged slave, admin key.
        assertEquals(List.of(PowMod.IRON_CAGE.get(), PowMod.CAGED_SLAVE.get(), PowMod.ADMIN_KEY.get()),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
        // assertEquals on two doubles without a delta is exact, so MORALE_LOSS must be exactly
        // 0.175.
        assertEquals(3000, Settings.TRUCE_TICKS.get());
        assertEquals(0.175, Settings.MORALE_LOSS.get());
        assertEquals(3600, Settings.LIBERATION_LOCK_TICKS.get());

        assertEquals(id("main"), Network.CHANNEL.getName());
        // The protocol version is compared as the string "4", so changing the channel's version
        // means changing this expectation too.
        assertEquals("4", Network.CHANNEL.getProtocolVersion());
        // Each of the four messages makes the round trip: request and overview, captive and group orders.
        Network.request(Network.Action.OPEN);
        // One tick lets the OPEN request be handled and the overview reply arrive before
        // Client.overview is read.
        game.tick(1);
        assertEquals("overview", Client.overview.m_128461_("Kind"));
        // No further tick follows these two orders. Both replies are expected in the player's chat
        // already: the squad prompt from the store order and a count of 0 POWs from the halt
        // order.
        Network.captiveOrder(Network.Action.STORE, new UUID(0, 0), List.of());
        Network.groupOrder(Network.Action.POW_HALT, List.of(new UUID(0, 0)), BlockPos.f_121853_);
        assertEquals(List.of("Select a Loyal Recruits squad with available troops.", "[Recruits] Movement order issued to 0 POWs."),
                game.player.messages().stream().map(line -> line.getString()).toList());

        // The Events handlers are on the Forge bus: a recruit joining the level gets the captive goal first.
        var recruit = ModEntityTypes.RECRUIT.create(game.level);
        game.level.m_7967_(recruit);
        assertTrue(recruit.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_26012_() == -100 && goal.m_26015_() instanceof Control.CaptiveGoal));

        assertTrue(CommandCategoryManager.getCategories().stream().anyMatch(category -> category instanceof Client.Category));
        // Window id 1 and a null title are passed, and only the presence of a factory is checked.
        assertTrue(MenuScreens.getScreenFactory(PowMod.CAGE_MENU.get(), game.client, 1, null).isPresent());
        // The cage block entity is built at the origin from the cage block's default state and is
        // never added to the level. getRenderer is still expected to give a CageRenderer for it.
        var cage = new CageBlockEntity(BlockPos.f_121853_, PowMod.CAGE.get().m_49966_());
        assertInstanceOf(CageRenderer.class, game.client.m_167982_().getRenderer(cage));
    }

    @Test
    void everyMixinIsConfiguredAndAppliedToItsTargets() throws Exception {
        // The game is started before any target class is loaded below, because appliedTo looks for
        // members already merged by the mixins.
        Game.start("Mixer");
        Set<String> configured = new HashSet<>();
        // A missing config resource would leave in null, and readAllBytes would then throw a
        // NullPointerException.
        try (var in = getClass().getResourceAsStream("/daltavio.mixins.json")) {
            var json = JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject();
            // Names from both the mixins and client arrays get the package prefix, so an entry Foo
            // becomes dev.daltavio.mixin.Foo. Duplicate entries collapse in the set.
            for (String side : List.of("mixins", "client")) json.getAsJsonArray(side).forEach(name -> configured.add("dev.daltavio.mixin." + name.getAsString()));
        }
        Set<String> applied = new HashSet<>();
        // Path.of needs the mixin package to resolve to a directory on the file system for
        // Files.list to walk.
        try (Stream<Path> files = Files.list(Path.of(getClass().getResource("/dev/daltavio/mixin").toURI()))) {
            for (Path file : files.toList()) {
                // The class name is the file name minus .class, so a nested class file
                // Outer$Inner.class becomes dev.daltavio.mixin.Outer$Inner and must itself be
                // configured. Any unconfigured class fails with its name as the message.
                String mixin = "dev.daltavio.mixin." + file.getFileName().toString().replace(".class", "");
                assertTrue(configured.contains(mixin), mixin);
                // The targets are read from the mixin's own annotation, since a mixin class may not be loaded.
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    // Every class annotation is visited, not only the mixin one, and any array
                    // value inside one is treated as a list of target types.
                    @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public AnnotationVisitor visitArray(String name) {
                                return new AnnotationVisitor(Opcodes.ASM9) {
                                    // Each array element is cast to Type, so array values must be
                                    // class literals.
                                    @Override public void visit(String unused, Object value) {
                                        try {
                                            // One target showing the mixin is enough to count it
                                            // as applied. Class.forName also initializes the
                                            // target class.
                                            if (appliedTo(Class.forName(((Type) value).getClassName()), mixin)) applied.add(mixin);
                                        } catch (ClassNotFoundException error) {
                                            // visit cannot throw the checked
                                            // ClassNotFoundException, so an unknown target is
                                            // rethrown as an AssertionError that fails the test.
                                            throw new AssertionError(error);
                                        }
                                    }
                                };
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        // Fourteen distinct names are expected, so adding or removing a mixin changes this count
        // as well as the JSON.
        assertEquals(14, configured.size());
        // The loop already requires every compiled class to be configured, and this equality
        // requires every configured name to have been found applied. Together they make the two
        // sets match exactly.
        assertEquals(configured, applied);
    }

    /** Merged members carry Mixin's own marker; an accessor mixin shows as an interface of its target. */
    private static boolean appliedTo(Class<?> target, String mixin) {
        // getDeclaredMethods and getDeclaredFields cover only the target's own members. A match
        // needs the annotation's mixin value to equal the fully qualified name built from the file
        // name.
        return Stream.concat(Stream.of(target.getDeclaredMethods()), Stream.of(target.getDeclaredFields()))
                .map(member -> member.getAnnotation(MixinMerged.class)).anyMatch(merged -> merged != null && merged.mixin().equals(mixin))
                || Stream.of(target.getInterfaces()).anyMatch(type -> type.getName().equals(mixin));
    }
}
