// Stand-in for Minecraft 1.20.1's MenuScreens: only what this mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.put(type, constructor) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(
            MenuType<T> type, Minecraft minecraft, int id, Component title) {
        // The Minecraft, id and title arguments are ignored, and a missing factory gives an empty
        // Optional without the warning Minecraft logs.
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int id, Component title,
                                                                FriendlyByteBuf extraData) {
        getScreenFactory(type, minecraft, id, title).ifPresent(f -> {
            Inventory inventory = minecraft.player.m_150109_();
            f.open(type.create(id, inventory, extraData), minecraft, title);
        });
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);

        default void open(T menu, Minecraft minecraft, Component title) {
            U screen = create(menu, minecraft.player.m_150109_(), title);
            minecraft.player.f_36096_ = menu;
            minecraft.m_91152_(screen);
        }
    }
}
