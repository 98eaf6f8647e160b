// Stand-in for the game: the server → local client menu link (host-internal).
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ClientBridge {
    private ClientBridge() {
    }

    public static void openMenu(AbstractContainerMenu serverMenu, int id, Component title, RegistryFriendlyByteBuf data) {
        if (Minecraft.getInstance().player != null) open(serverMenu.getType(), Minecraft.getInstance(), id, title, data);
    }

    private static <T extends AbstractContainerMenu> void open(MenuType<T> type, Minecraft mc, int id, Component title, RegistryFriendlyByteBuf data) {
        MenuScreens.getScreenFactory(type, mc, id, title).ifPresent(factory -> {
            T menu = type.create(id, mc.player.getInventory(), data);
            mc.player.containerMenu = menu;
            mc.setScreen(factory.create(menu, mc.player.getInventory(), title));
        });
    }
}
