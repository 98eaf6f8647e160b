// Stand-in for the game: Minecraft's pause (game) menu.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
    }

    @Override
    protected void init() {
        // Opens the key binds screen directly, not the game's options screen.
        Button.OnPress openKeyBinds = button -> minecraft.setScreen(new KeyBindsScreen(this, minecraft.options));
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), openKeyBinds)
                .bounds(width / 2 - 102, height / 4 + 32, 204, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 40, 0xFFFFFF);
    }
}
