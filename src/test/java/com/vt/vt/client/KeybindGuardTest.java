/*
 * Checks that the mod mirrors its key bindings to a JSON backup in the config folder and reapplies
 * them. A backup binding the universal modifier to J is written before boot, so startup must apply
 * it and save it to options.txt. The second test rebinds a chain key through the vanilla controls
 * screen, then uses Reset Keys and Restore Keys.
 */
package com.vt.vt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.vt.vt.GameHarness;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientInput;
import standin.client.Frame;

/** vt_keybinds.json follows each rebinding and puts bindings back at start and on Restore. */
class KeybindGuardTest {
    static Path backup;

    @BeforeAll
    static void boot() throws Exception {
        backup = GameHarness.gameDir().resolve("config/vt_keybinds.json");
        Files.createDirectories(backup.getParent());
        // Must exist before boot, since the restore happens at start.
        Files.writeString(backup, "{\"key.vt.universal_modifier\": {\"key\": \"key.keyboard.j\", \"modifier\": \"NONE\"}}");
        GameHarness.boot();
    }

    static Frame.Text shown(String text) {
        ClientInput.renderFrame();
        return ClientInput.lastFrame().texts().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not in\n" + ClientInput.lastFrameText()));
    }

    static void click(String text) {
        Frame.Text t = shown(text);
        // Clicks one pixel inside the first match's top-left corner.
        ClientInput.click(t.x() + 1, t.y() + 1);
    }

    @Test
    void aBackupWrittenBeforeStartIsRestoredAtStart() throws Exception {
        assertEquals("key.keyboard.j", ClientTranslationInputHandler.MODIFY_KEY.saveString());
        assertTrue(Files.readString(GameHarness.gameDir().resolve("options.txt"))
                .contains("key_key.vt.universal_modifier:key.keyboard.j"));
    }

    @Test
    void rebindingIsBackedUpAndRestoreKeysUndoesAReset() throws Exception {
        Minecraft mc = Minecraft.getInstance();
        ClientInput.tapKey(256);
        click("Options...");
        Screen keyBinds = mc.screen;
        assertInstanceOf(KeyBindsScreen.class, keyBinds);
        // Clicks right of centre on the row of the Chain: Activate / Place label, where the
        // binding button is. The next key press becomes that binding, and the backup records it
        // under key.vt.key1.
        ClientInput.click(keyBinds.width / 2 + 10, shown("Chain: Activate / Place").y());
        ClientInput.tapKey(Host.key("g"));
        assertEquals("key.keyboard.g", JsonParser.parseString(Files.readString(backup)).getAsJsonObject()
                .getAsJsonObject("key.vt.key1").get("key").getAsString());

        click("Reset Keys");
        // Reset Keys puts the default grave accent back.
        assertEquals("key.keyboard.grave.accent", ClientChainInputHandler.KEY_1.saveString());
        click("Restore Keys");
        assertEquals("key.keyboard.g", ClientChainInputHandler.KEY_1.saveString());
        assertEquals("key.keyboard.j", ClientTranslationInputHandler.MODIFY_KEY.saveString());
        // Restore Keys reapplies both backed-up bindings and opens a fresh KeyBindsScreen in place
        // of the old one.
        assertInstanceOf(KeyBindsScreen.class, mc.screen);
        assertNotSame(keyBinds, mc.screen);
    }
}
