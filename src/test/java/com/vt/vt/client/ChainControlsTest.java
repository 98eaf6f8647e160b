/*
 * Presses the chain keys and edits the client config file, then checks after each step that the
 * server's per-player chain state and the HUD's Mode line agree. Tests run in the declared order.
 * The first uses the default settings and releases every key. The second switches settings one at
 * a time and restores each before the next, except the last.
 */
package com.vt.vt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.GameHarness;
import com.vt.vt.chain.ChainMode;
import com.vt.vt.network.NetworkHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;
import standin.client.ClientInput;

/** The chain keys, the wheel and the HUD line, with the state following on the server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChainControlsTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
    }

    /** The server's state and the HUD agree: off (no mode line), or on in the given category. */
    private static void expect(boolean active, boolean place) {
        // The server keeps one state per player UUID, and the HUD shows a line starting with
        // "Mode: " only while the chain is active. The category is compared only then, so place is
        // ignored when active is false.
        NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(Host.player.getUUID());
        assertEquals(active, state.isActive());
        assertEquals(active, ClientInput.lastFrameText().contains("Mode: "));
        if (active) assertEquals(place, state.mode().isPlace());
    }

    private static void expectMode(ChainMode mode, String name) {
        expect(true, mode.isPlace());
        assertEquals(mode, NetworkHandler.SERVER_STATES.get(Host.player.getUUID()).mode());
        assertTrue(ClientInput.lastFrameText().contains("Mode: " + name), ClientInput.lastFrameText());
    }

    private static void hold(String key, boolean down) {
        if (down) Host.press(key);
        else Host.release(key);
        // One tick lets the key state reach the server and the HUD redraw before anything is
        // checked.
        Host.tick(1);
    }

    private static void tap(String key) {
        hold(key, true);
        hold(key, false);
    }

    /** Edits vt-client.toml; the game reloads it on the next tick. */
    private static void config(String key, boolean value) throws Exception {
        Path file = GameHarness.gameDir().resolve("config/vt-client.toml");
        // Rewrites every "key = word" match in place, so the key must already be in the file with
        // a one-word value.
        Files.writeString(file, Files.readString(file).replaceAll(key + " = \\w+", key + " = " + value));
        Host.tick(1);
    }

    @Test
    @Order(1)
    void holdingGraveChainsPlacingShiftSwitchesToMiningAndTheWheelStepsTheShape() {
        hold("grave.accent", true);
        expectMode(ChainMode.PLACE_FILL, "Fill Placing");
        hold("left.shift", true);
        expectMode(ChainMode.MINE_FREE, "Free Mining");
        // One wheel step moves Free Mining to Directional Mining, the mode MINE_DOWN.
        ClientInput.scroll(1);
        Host.tick(1);
        expectMode(ChainMode.MINE_DOWN, "Directional Mining");
        hold("left.shift", false);
        hold("grave.accent", false);
        expect(false, true);
    }

    @Test
    @Order(2)
    void toggleTwoKeyAndReversedSettingsChangeWhatTheKeysDo() throws Exception {
        config("holdToActivate", false);
        // With holdToActivate off, each tap toggles the chain instead of holding it on.
        tap("grave.accent");
        expect(true, true);
        tap("grave.accent");
        expect(false, true);

        config("holdToActivate", true);
        config("holdToToggleCategory", false);
        hold("grave.accent", true);
        // With holdToToggleCategory off, a tap of Shift while ` is held switches to mining, and
        // mining stays after Shift is released.
        tap("left.shift");
        expect(true, false);
        hold("grave.accent", false);
        config("holdToToggleCategory", true);

        config("singleKeyMode", false);
        // With singleKeyMode off, Shift alone turns on mining and ` alone turns on placing.
        hold("left.shift", true);
        expect(true, false);
        hold("left.shift", false);
        expect(false, true);
        hold("grave.accent", true);
        expect(true, true);
        hold("grave.accent", false);

        config("singleKeyMode", true);
        config("reverseKeys", true);
        // With reverseKeys on, ` alone gives mining and adding Shift gives placing.
        hold("grave.accent", true);
        expect(true, false);
        hold("left.shift", true);
        expect(true, true);
    }
}
