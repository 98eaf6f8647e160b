/*
 * Plays the guest in the config sync by handing it SyncCommonConfigValuesPayload packets and
 * checking ConfigCommon and ConfigClient values. Tests run in the declared order and share config
 * state. The first applies 8, then clicks R to go back to 64. The second applies mixed-type
 * values. The third asks the server for a sync and tries an upload, and the last logs out.
 */
package com.vt.vt.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.GameHarness;
import com.vt.vt.network.RequestSyncPayload;
import com.vt.vt.network.SyncCommonConfigValuesPayload;
import com.vt.vt.network.UploadAndDistributePayload;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;
import standin.client.ClientHost;
import standin.client.ClientInput;
import standin.client.ClientRecords;
import standin.client.Frame;

/** Guest side of the config sync: the host's common values override the guest's own until R or logout. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigSyncGuestTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot(false);
    }

    static void receive(Map<String, Object> common) {
        // The vt-client.toml entry is sent along to check that only common values are applied, so
        // the client limit stays 64.
        PacketDistributor.sendToPlayer(Host.player, SyncCommonConfigValuesPayload.fromValues(
                Map.of("vt-common.toml", common, "vt-client.toml", Map.of("chain.localMaxChainBlocks", 8))));
    }

    @Test
    @Order(1)
    void hostValuesApplyToCommonConfigOnlyUntilTheRButton() {
        receive(Map.of("chain.maxChainBlocks", 8));
        assertEquals(8, ConfigCommon.MAX_CHAIN_BLOCKS.get());
        assertEquals(64, ConfigClient.MAX_CHAIN_BLOCKS.get());

        ClientInput.tapKey(256);
        // Finds the R button by its text with § formatting codes stripped.
        Frame.Text r = ClientInput.renderFrame().texts().stream().filter(t -> t.text().replaceAll("§.", "").equals("R"))
                .findFirst().orElseThrow(() -> new AssertionError(ClientInput.lastFrameText()));
        ClientInput.click(r.x(), r.y());
        assertEquals(64, ConfigCommon.MAX_CHAIN_BLOCKS.get());
        assertTrue(ClientRecords.chat.stream().map(Component::getString)
                .anyMatch("[VT] Your own common config has been restored"::equals));
        Host.mc().setScreen(null);
    }

    @Test
    @Order(2)
    void syncedValuesOfAnotherTypeAreAdapted() {
        // A double 8.0 becomes the integer 8, the string "false" becomes the boolean, and "OP"
        // becomes the enum constant. "soon" is not a number.
        receive(Map.of("chain.maxChainBlocks", 8.0, "chain.enableChain", "false", "cleaner.permission", "OP",
                "cleaner.intervalSeconds", "soon"));
        assertEquals(8, ConfigCommon.MAX_CHAIN_BLOCKS.get());
        assertFalse(ConfigCommon.ENABLE_CHAIN.get());
        assertEquals(ConfigCommon.PermissionLevel.OP, ConfigCommon.CLEANER_PERMISSION.get());
        // values that cannot be adapted fall back to the guest's own
        assertEquals(300, ConfigCommon.CLEANER_INTERVAL_SECONDS.get());
    }

    @Test
    @Order(3)
    void aGuestsRequestIsAnsweredAndItsUploadRefused() throws Exception {
        // Counts the payloads the server has sent so the request can be seen to get exactly one
        // answer.
        int received = Host.player.connection.payloads.size();
        PacketDistributor.sendToServer(RequestSyncPayload.INSTANCE);
        assertEquals(received + 1, Host.player.connection.payloads.size());
        // The answer carries the server's own value, 64, replacing the 8 left by the previous
        // test.
        assertEquals(64, ConfigCommon.MAX_CHAIN_BLOCKS.get());

        Path common = GameHarness.gameDir().resolve("config/vt-common.toml");
        String before = Files.readString(common);
        // The upload would lower the value to 2. The file must stay as it was, and the server
        // replies with a refusal.
        PacketDistributor.sendToServer(UploadAndDistributePayload.fromMap(
                Map.of("vt-common.toml", before.replace("maxChainBlocks = 64", "maxChainBlocks = 2"))));
        assertEquals(before, Files.readString(common));
        assertTrue(Host.player.connection.chat.stream().map(Component::getString)
                .anyMatch("[VT] Only the host can upload and redistribute the config"::equals));
    }

    @Test
    @Order(4)
    void loggingOutClearsTheOverride() {
        receive(Map.of("chain.maxChainBlocks", 8));
        // Leaving after a fresh 8 must bring back the guest's own 64.
        ClientHost.leave();
        assertEquals(64, ConfigCommon.MAX_CHAIN_BLOCKS.get());
    }
}
