// Stand-in for the game: Minecraft's Key Binds options screen.
package net.minecraft.client.gui.screens.options.controls;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyBindsScreen extends OptionsSubScreen {
    private final Map<KeyMapping, Button> buttons = new HashMap<>();
    public KeyMapping selectedKey;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.translatable("controls.keybinds.title"));
    }

    /**
     * One plain button per mapping here, unlike Minecraft's screen, which shows its mappings in a
     * scrolling KeyBindsList.
     */
    @Override
    protected void init() {
        buttons.clear();
        for (int i = 0; i < options.keyMappings.length; i++) {
            KeyMapping mapping = options.keyMappings[i];
            buttons.put(mapping, addRenderableWidget(Button.builder(Component.empty(), b -> {
                selectedKey = mapping;
                updateButtons();
            }).bounds(width / 2 + 5, 24 + i * 18, 75, 16).build()));
        }
        addRenderableWidget(Button.builder(Component.translatable("controls.resetAll"), b -> {
            for (KeyMapping mapping : options.keyMappings) mapping.setToDefault();
            options.save();
            updateButtons();
        }).bounds(width / 2 - 155, height - 29, 150, 20).build());
        updateButtons();
    }

    private void updateButtons() {
        buttons.forEach((mapping, button) -> button.setMessage(mapping == selectedKey
                ? Component.literal("> ").append(mapping.getTranslatedKeyMessage()).append(" <") : mapping.getTranslatedKeyMessage()));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (selectedKey == null) return super.keyPressed(keyCode, scanCode, modifiers);
        InputConstants.Key key = keyCode == 256 ? InputConstants.UNKNOWN : InputConstants.getKey(keyCode, scanCode);
        selectedKey.setKeyModifierAndCode(KeyModifier.getActiveModifier(), key);
        options.setKey(selectedKey, key);
        if (!KeyModifier.isKeyCodeModifier(key)) selectedKey = null;
        updateButtons();
        return true;
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (selectedKey == null || !KeyModifier.isKeyCodeModifier(InputConstants.getKey(keyCode, scanCode))) return false;
        selectedKey = null;
        updateButtons();
        return true;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFF);
        for (int i = 0; i < options.keyMappings.length; i++) {
            guiGraphics.drawString(font, Component.translatable(options.keyMappings[i].getName()), width / 2 - 150, 28 + i * 18, 0xFFFFFF, true);
        }
    }
}
