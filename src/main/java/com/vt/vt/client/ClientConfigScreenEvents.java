/*
 * Adds one config-sync button to the top-right of the pause menu when config sync is enabled, and
 * clears synced values on logout. On a remote server the button clears the synced values and
 * confirms this in chat. On a local server only the host user gets a button, which uploads and
 * distributes the config. A local player who is not the host gets no button.
 */
package com.vt.vt.client;

import com.vt.vt.config.ClientConfigSyncHelper;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.config.ConfigSyncManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Client-side event handler for config screen integration. Adds pause menu buttons and clears synced values on logout. */
@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ClientConfigScreenEvents {

    /** Injects configuration action buttons into the pause menu within the top-right corner. */
    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof PauseScreen screen)) return;

        // With config sync disabled the pause menu is left unchanged.
        if (!ConfigCommon.ENABLE_CONFIG_SYNC.get()) return;

        Minecraft mc = Minecraft.getInstance();
        boolean isLocal = mc.isLocalServer();
        boolean isHost = ClientConfigSyncHelper.isHostUser(mc);

        int btnSize = 20;
        // Places a 20-pixel square button 8 pixels in from the right edge; for a screen 480 wide,
        // x is 452.
        int btnX = screen.width - btnSize - 8;
        int btnY = 8;

        // A connection to a remote server gets the restore button.
        if (!isLocal) {
            Button restoreButton = Button.builder(
                    Component.translatableWithFallback("vt.gui.config.restore", "§aR"),
                    btn -> {
                        ConfigSyncManager.clearSyncedValues();
                        if (mc.player != null) {
                            // The false flag sends the confirmation to chat rather than to the
                            // action bar.
                            mc.player.displayClientMessage(Component.translatable("vt.gui.config.message.restored"), false);
                        }
                    }
            ).bounds(btnX, btnY, btnSize, btnSize)
                    .tooltip(Tooltip.create(Component.translatable("vt.gui.config.restore.tooltip")))
                    .build();
            event.addListener(restoreButton);
        }
        else if (isHost) {
            Button distributeButton = Button.builder(
                    Component.translatableWithFallback("vt.gui.config.redistribute", "§6S"),
                    btn -> ClientConfigSyncHelper.executeUploadAndDistribute(mc)
            ).bounds(btnX, btnY, btnSize, btnSize)
                    .tooltip(Tooltip.create(Component.translatable("vt.gui.config.redistribute.tooltip")))
                    .build();
            event.addListener(distributeButton);
        }
    }

    /** Clears synced configuration values when the client disconnects from a server. */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout keeps values synced from one server from carrying over to the next
        // session.
        ConfigSyncManager.clearSyncedValues();
    }
}
