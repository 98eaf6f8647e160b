/*
 * Adds a restore button to the key-binds screen each time that screen is initialized. It first
 * makes sure a baseline backup exists, then finds the vanilla reset-all button by its translated
 * label and places the new button just to its left. A click restores bindings from the backup and,
 * on success, opens a fresh key-binds screen so the rows show the restored keys.
 */
package com.vt.vt.client;

import com.vt.vt.mixin.OptionsSubScreenAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class KeybindRestoreButtonEvent {

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Screen Type Check
        if (!(event.getScreen() instanceof KeyBindsScreen screen)) return;

        Minecraft mc = Minecraft.getInstance();
        KeybindGuardManager.initBackupIfNeeded();

        AbstractWidget resetButton = null;
        String resetText = Component.translatable("controls.resetAll").getString();

        for (GuiEventListener listener : event.getListenersList()) {
            if (!(listener instanceof AbstractWidget widget)) continue;
            String msg = widget.getMessage().getString();
            // Buttons are matched by their translated label; if none matches, the button falls
            // back to the bottom-left corner.
            if (msg.equals(resetText) || msg.contains(resetText)) {
                resetButton = widget;
                break;
            }
        }

        Component restoreText = Component.translatable("vt.options.restore");
        int textWidth = mc.font.width(restoreText);
        // The width is the text plus 12 pixels of padding, at least 40; 60-pixel text gives 72.
        int buttonWidth = Math.max(40, textWidth + 12);
        int buttonHeight = 20;

        int x, y;
        if (resetButton != null) {
            // Sits 4 pixels left of the reset button on the same row, clamped so it never starts
            // left of x = 4.
            x = Math.max(4, resetButton.getX() - buttonWidth - 4);
            y = resetButton.getY();
        } else {
            x = 4;
            y = screen.height - 29;
        }

        Button restoreBtn = Button.builder(restoreText, btn -> {
                    boolean success = KeybindGuardManager.restoreAllFromBackup();
                    if (success) {
                        Screen lastScreen = ((OptionsSubScreenAccessor) screen).getLastScreen();
                        // The new screen keeps the same parent, read through the accessor, so
                        // leaving it still returns to the previous screen.
                        mc.setScreen(new KeyBindsScreen(lastScreen, mc.options));
                    }
                })
                .bounds(x, y, buttonWidth, buttonHeight)
                .tooltip(Tooltip.create(Component.translatableWithFallback("vt.options.restore.tooltip", "還原為自訂/備份的按鍵設定")))
                .build();

        // Enabled state is computed once at init; it is refreshed the next time the screen is
        // built.
        restoreBtn.active = KeybindGuardManager.hasBackup();
        event.addListener(restoreBtn);
    }
}
