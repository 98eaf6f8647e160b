/*
 * Runs the host side of the config sync. Boot opens the world to LAN and adds a guest whose
 * received payloads are recorded. The ordered tests first read the last
 * SyncCommonConfigValuesPayload sent to that guest after joining, after a file edit and after the
 * S button. Then they try uploads of files that are not common configs. Finally they save an edit
 * through the Configured library's NeoForgeConfig wrapper.
 */
package com.vt.vt.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.impl.neoforge.NeoForgeConfig;
import com.vt.vt.GameHarness;
import com.vt.vt.network.SyncCommonConfigValuesPayload;
import com.vt.vt.network.UploadAndDistributePayload;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;
import standin.client.ClientInput;
import standin.client.ClientRecords;
import standin.client.Frame;

/** The LAN host's common config reaches its guests; Configured saves only changes. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigSyncHostTest {
    static Path common;
    static ServerPlayer guest;

    @BeforeAll
    static void boot() {
        GameHarness.boot();
        common = GameHarness.gameDir().resolve("config/vt-common.toml");
        Host.server.publishServer(GameType.SURVIVAL, false, 25565);
        guest = Host.addGuest("Guest");
    }

    static Object lastSent(String key) {
        var payloads = guest.connection.payloads;
        // Assumes the last payload to the guest is a sync payload, whose values map each file name
        // to its key-value map.
        return ((SyncCommonConfigValuesPayload) payloads.get(payloads.size() - 1)).values().get("vt-common.toml").get(key);
    }

    static boolean chatShows(String text) {
        return ClientRecords.chat.stream().map(Component::getString).anyMatch(text::equals);
    }

    @Test
    @Order(1)
    void guestGetsTheHostsConfigOnJoinAndAfterEachEditAndFromTheSButton() throws Exception {
        assertEquals(64, lastSent("chain.maxChainBlocks"));
        // Enum values travel as their names.
        assertEquals("HOST_AND_OP", lastSent("cleaner.permission"));

        Files.writeString(common, Files.readString(common).replace("maxChainBlocks = 64", "maxChainBlocks = 12"));
        // One tick lets the watched file reload, which re-sends to the guest and reports in the
        // host's chat.
        Host.tick(1);
        assertEquals(12, lastSent("chain.maxChainBlocks"));
        assertTrue(chatShows("[VT] Config uploaded and sent to all guests"));
        assertTrue(chatShows("[VT] Config changed: uploaded and sent to all guests"));

        int sent = guest.connection.payloads.size();
        ClientInput.tapKey(256);
        Frame.Text s = ClientInput.renderFrame().texts().stream().filter(t -> t.text().replaceAll("§.", "").equals("S"))
                .findFirst().orElseThrow(() -> new AssertionError(ClientInput.lastFrameText()));
        ClientInput.click(s.x(), s.y());
        // S is found with § codes stripped, and clicking it sends exactly one more payload.
        assertEquals(sent + 1, guest.connection.payloads.size());
        Host.mc().setScreen(null);
    }

    @Test
    @Order(2)
    void onlyCommonConfigFilesCanBeUploaded() throws Exception {
        Path client = common.resolveSibling("vt-client.toml");
        String clientText = Files.readString(client);
        PacketDistributor.sendToServer(UploadAndDistributePayload.fromMap(
                Map.of("vt-client.toml", "x = 1", "../evil.toml", "x = 1")));
        assertEquals(clientText, Files.readString(client));
        // config/../evil.toml would land in the game folder, beside config.
        assertFalse(Files.exists(common.getParent().resolveSibling("evil.toml")));
        // The resulting sync carries no files at all.
        assertEquals(Map.of(), ((SyncCommonConfigValuesPayload) guest.connection.payloads
                .get(guest.connection.payloads.size() - 1)).values());
    }

    @Test
    @Order(3)
    void configuredWritesOnlyTheChangedValueAndSavesTheFile() throws Exception {
        ModConfig config = UniversalConfigTracker.getAllCommonConfigs().stream()
                .filter(c -> c.getFileName().equals("vt-common.toml")).findFirst().orElseThrow();
        NeoForgeConfig configured = new NeoForgeConfig(config);
        IConfigEntry root = configured.getRoot();
        // the file changes after the screen was opened: unchanged entries must not write their stale values back
        config.getLoadedConfig().config().set("cleaner.intervalSeconds", 600);
        @SuppressWarnings("unchecked")
        var max = (IConfigValue<Integer>) entry(root, "chain", "maxChainBlocks").getValue();
        max.set(100);
        // update reports a change. Afterwards both 100 and the outside 600 must be live and in the
        // file, showing that unchanged entries wrote nothing.
        assertTrue(configured.update(root).asBoolean());

        assertEquals(100, ConfigCommon.MAX_CHAIN_BLOCKS.get());
        assertEquals(600, ConfigCommon.CLEANER_INTERVAL_SECONDS.get());
        String text = Files.readString(common);
        assertTrue(text.contains("maxChainBlocks = 100"), text);
        assertTrue(text.contains("intervalSeconds = 600"), text);
    }

    static IConfigEntry entry(IConfigEntry from, String... path) {
        // Walks one child per name from the root, failing with NoSuchElementException if any
        // segment is missing.
        for (String name : path) {
            from = from.getChildren().stream().filter(e -> e.getEntryName().equals(name)).findFirst().orElseThrow();
        }
        return from;
    }
}
