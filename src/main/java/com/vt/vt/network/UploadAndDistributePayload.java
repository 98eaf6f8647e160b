/*
 * Moves common config files from the host client to the server and on to guests. fromMap packs
 * file names and TOML text into one GZIP-compressed byte array, and toMap unpacks it in the same
 * order of fields. handle runs on the server. It accepts the upload only from the singleplayer
 * owner and writes permitted, changed files into the config folder. It then flattens each file's
 * TOML values and sends them in a SyncCommonConfigValuesPayload to every other connected player.
 */
package com.vt.vt.network;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.vt.vt.VTMod;
import com.vt.vt.config.CommonConfigSyncHooks;
import com.vt.vt.config.ConfigSyncManager;
import com.vt.vt.config.UniversalConfigTracker;

import io.netty.buffer.ByteBuf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C2S — Carries uploaded config file contents in a single packet.
 * Compressed via GZIP.
 *
 * Wire format: [int:fileCount][per file: [UTF:fileName][int:byteLen][byte[]:content]]
 */
public record UploadAndDistributePayload(byte[] compressedData) implements CustomPacketPayload {
    /**
     * The payload is identified on the wire by the "vt:upload_and_distribute" id.
     */
    public static final CustomPacketPayload.Type<UploadAndDistributePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "upload_and_distribute"));

    /**
     * Only the compressed bytes go through the codec; packing and unpacking the file map happens
     * in fromMap and toMap.
     */
    public static final StreamCodec<ByteBuf, UploadAndDistributePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BYTE_ARRAY, UploadAndDistributePayload::compressedData,
                    UploadAndDistributePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Layout per entry: writeUTF name, an int byte length, then the UTF-8 bytes. Two files give
     * count 2 followed by two such triples. writeUTF throws when a name's modified UTF-8 form
     * exceeds 65535 bytes, which surfaces here as a RuntimeException.
     */
    public static UploadAndDistributePayload fromMap(Map<String, String> configs) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             GZIPOutputStream gzos = new GZIPOutputStream(baos);
             DataOutputStream dos = new DataOutputStream(gzos)) {
            dos.writeInt(configs.size());
            for (var entry : configs.entrySet()) {
                dos.writeUTF(entry.getKey());
                byte[] bytes = entry.getValue().getBytes(StandardCharsets.UTF_8);
                dos.writeInt(bytes.length);
                dos.write(bytes);
            }
            // finish must run before toByteArray, because the streams close only after the return
            // value is built; without it the GZIP trailer and buffered deflate output would be
            // missing.
            gzos.finish();
            return new UploadAndDistributePayload(baos.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Failed to compress config upload payload", e);
        }
    }

    /**
     * Reads fields in exactly the order fromMap writes them; any change to one side must be
     * mirrored in the other. The result is a HashMap, so the upload's entry order is not kept.
     */
    public Map<String, String> toMap() {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
             GZIPInputStream gzis = new GZIPInputStream(bais);
             DataInputStream dis = new DataInputStream(gzis)) {
            int count = dis.readInt();
            Map<String, String> map = new HashMap<>(count);
            for (int i = 0; i < count; i++) {
                String fileName = dis.readUTF();
                int len = dis.readInt();
                byte[] bytes = new byte[len];
                dis.readFully(bytes);
                map.put(fileName, new String(bytes, StandardCharsets.UTF_8));
            }
            return map;
        } catch (IOException e) {
            throw new RuntimeException("Failed to decompress config upload payload", e);
        }
    }

    /**
     * Rejections are logged and skipped per file, so one bad entry does not stop the rest from
     * being written and redistributed.
     */
    public static void handle(final UploadAndDistributePayload payload, final IPayloadContext context) {
        // Deferred to the main server thread, because it touches files, the config tracker and the
        // player list.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Only the singleplayer owner, the host of an integrated server, may push configs;
                // everyone else gets a no-permission message and nothing is read.
                boolean isHost = player.server.isSingleplayerOwner(player.getGameProfile());
                if (!isHost) {
                    player.sendSystemMessage(Component.translatable("vt.gui.config.message.noperm"));
                    return;
                }

                // Collect all allowed filenames from tracker
                Set<String> allowedFileNames = new HashSet<>();
                // Each name must match a file registered by a tracked common config.
                for (ModConfig cfg : UniversalConfigTracker.getAllCommonConfigs()) {
                    allowedFileNames.add(cfg.getFileName());
                }

                Map<String, String> uploadedConfigs = payload.toMap();
                Path configDir = FMLPaths.CONFIGDIR.get().normalize().toAbsolutePath();
                TomlParser parser = new TomlParser();
                Map<String, Map<String, Object>> allValues = new HashMap<>();

                for (var entry : uploadedConfigs.entrySet()) {
                    String fileName = entry.getKey();
                    String tomlContent = entry.getValue();

                    if (!allowedFileNames.contains(fileName)) {
                        VTMod.LOGGER.warn("[VT/Sync-Server] Rejected unauthorized config filename: {}", fileName);
                        continue;
                    }
                    // Names holding "..", "/" or "\" are refused even if listed above, keeping
                    // writes to single files directly inside the config folder.
                    if (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\")) {
                        VTMod.LOGGER.warn("[VT/Sync-Server] Rejected unauthorized config filename: {}", fileName);
                        continue;
                    }

                    // The normalized path must still begin with the absolute config folder; this
                    // second check backs up the string tests above.
                    Path filePath = configDir.resolve(fileName).normalize();
                    if (!filePath.startsWith(configDir)) {
                        VTMod.LOGGER.warn("[VT/Sync-Server] Detected path traversal attempt: {}", fileName);
                        continue;
                    }

                    try {
                        // Only write to disk if content actually changed
                        boolean needWrite = true;
                        // An unchanged file is not rewritten and its hash is left alone, but it is
                        // still parsed and included in the redistribution.
                        if (Files.exists(filePath)) {
                            String currentDiskContent = Files.readString(filePath, StandardCharsets.UTF_8);
                            if (currentDiskContent.equals(tomlContent)) {
                                needWrite = false;
                            }
                        }

                        if (needWrite) {
                            Files.writeString(filePath, tomlContent, StandardCharsets.UTF_8);
                            // The hash is taken from the file just written, so later comparisons
                            // see this upload as the current state.
                            CommonConfigSyncHooks.updateHash(fileName,
                                    CommonConfigSyncHooks.computeFileHash(filePath));
                        }

                        // Parse and flatten for sync payload
                        Config parsed = parser.parse(new StringReader(tomlContent));
                        Map<String, Object> flatMap = new HashMap<>();
                        // The write happens before parsing, so TOML that fails to parse is still
                        // saved to disk. The exception is logged, and that file is then left out
                        // of allValues.
                        ConfigSyncManager.flatten("", parsed.valueMap(), flatMap);
                        allValues.put(fileName, flatMap);
                    } catch (Exception e) {
                        VTMod.LOGGER.error("[VT/Sync-Server] Failed to process config file: {}", fileName, e);
                    }
                }

                // Built once and reused for every guest.
                SyncCommonConfigValuesPayload syncPayload =
                        SyncCommonConfigValuesPayload.fromValues(allValues);

                int count = 0;
                for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
                    // The host is skipped, since it already has the files. Players whose
                    // connection is null are skipped too.
                    if (!player.server.isSingleplayerOwner(p.getGameProfile())
                            && p.connection != null) {
                        PacketDistributor.sendToPlayer(p, syncPayload);
                        count++;
                    }
                }

                // The host is told of success even when zero guests received anything; the real
                // count only goes to the log.
                player.sendSystemMessage(Component.translatable("vt.gui.config.message.redistributed"));
                VTMod.LOGGER.info("[VT/Sync-Server] Config redistributed to {} guest(s)", count);
            }
        });
    }
}
