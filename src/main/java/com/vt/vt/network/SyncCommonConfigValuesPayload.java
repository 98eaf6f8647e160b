/*
 * Sends the server's Common config values to a client as nested maps, from file name to flattened
 * key path to value. createFromServer builds the maps by parsing each tracked Common config file
 * in the config directory with TomlParser and flattening it through ConfigSyncManager. On the
 * client, handle passes the maps to ConfigSyncManager.applySyncedValues on the main thread. The
 * wire format is hand-written: write and read must mirror each other exactly, and each value
 * carries a one-byte tag that writeValue picks and readValue switches on.
 */
package com.vt.vt.network;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.vt.vt.VTMod;
import com.vt.vt.config.ConfigSyncManager;
import com.vt.vt.config.UniversalConfigTracker;

import io.netty.buffer.ByteBuf;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C — 伺服器所有 Common 設定的扁平化值：設定檔名 → (路徑 "a.b.c" → 值)。
 * 每個值帶型別標記寫出，布林、整數、長整數、浮點、字串與清單 (枚舉已轉成名稱) 都能原樣還原。
 */
public record SyncCommonConfigValuesPayload(Map<String, Map<String, Object>> values) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncCommonConfigValuesPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_common_config_values"));

    /**
     * StreamCodec.of takes the encoder first and the decoder second.
     */
    public static final StreamCodec<ByteBuf, SyncCommonConfigValuesPayload> STREAM_CODEC =
            StreamCodec.of(SyncCommonConfigValuesPayload::write, SyncCommonConfigValuesPayload::read);

    // 值的型別標記
    private static final byte TAG_BOOLEAN = 0;
    /**
     * These numbers go on the wire, so both sides must agree on them. Changing one breaks decoding
     * of every value after it.
     */
    private static final byte TAG_INT = 1;
    private static final byte TAG_LONG = 2;
    private static final byte TAG_FLOAT = 3;
    private static final byte TAG_DOUBLE = 4;
    private static final byte TAG_STRING = 5;
    private static final byte TAG_LIST = 6;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Wraps the given map as is, without copying it.
     */
    public static SyncCommonConfigValuesPayload fromValues(Map<String, Map<String, Object>> values) {
        return new SyncCommonConfigValuesPayload(values);
    }

    /** 讀取設定目錄中每個 Common 設定檔的目前內容 */
    public static SyncCommonConfigValuesPayload createFromServer() {
        Map<String, Map<String, Object>> allValues = new HashMap<>();
        Path configDir = FMLPaths.CONFIGDIR.get();
        TomlParser parser = new TomlParser();

        for (ModConfig cfg : UniversalConfigTracker.getAllCommonConfigs()) {
            String fileName = cfg.getFileName();
            Path filePath = configDir.resolve(fileName);
            // A config whose file does not exist yet is left out, so the client gets no entry for
            // that file name.
            if (!Files.exists(filePath)) continue;
            try {
                String content = Files.readString(filePath, StandardCharsets.UTF_8);
                // Values come from the saved file text rather than from in-memory config objects.
                Config parsed = parser.parse(new StringReader(content));
                Map<String, Object> flatMap = new HashMap<>();
                // The empty prefix keeps top-level keys bare, while nested tables become dotted
                // paths.
                ConfigSyncManager.flatten("", parsed.valueMap(), flatMap);
                allValues.put(fileName, flatMap);
            } catch (Exception e) {
                // A read or parse failure skips only this file; the other files are still sent.
                VTMod.LOGGER.error("[VT/Sync-Server] Failed to read config file: {}", fileName, e);
            }
        }
        return new SyncCommonConfigValuesPayload(allValues);
    }

    public static void handle(final SyncCommonConfigValuesPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> ConfigSyncManager.applySyncedValues(payload.values()));
    }

    // --- 編碼 ---

    private static void write(ByteBuf buf, SyncCommonConfigValuesPayload payload) {
        // Layout: file count, then for each file its name, its entry count and its key/value
        // pairs. For example, one file with two keys writes 1, name, 2, key, value, key, value.
        ByteBufCodecs.VAR_INT.encode(buf, payload.values().size());
        for (Map.Entry<String, Map<String, Object>> file : payload.values().entrySet()) {
            ByteBufCodecs.STRING_UTF8.encode(buf, file.getKey());
            ByteBufCodecs.VAR_INT.encode(buf, file.getValue().size());
            for (Map.Entry<String, Object> entry : file.getValue().entrySet()) {
                ByteBufCodecs.STRING_UTF8.encode(buf, entry.getKey());
                writeValue(buf, entry.getValue());
            }
        }
    }

    private static SyncCommonConfigValuesPayload read(ByteBuf buf) {
        int fileCount = ByteBufCodecs.VAR_INT.decode(buf);
        Map<String, Map<String, Object>> values = new HashMap<>();
        for (int i = 0; i < fileCount; i++) {
            String fileName = ByteBufCodecs.STRING_UTF8.decode(buf);
            int size = ByteBufCodecs.VAR_INT.decode(buf);
            Map<String, Object> fileValues = new HashMap<>();
            for (int j = 0; j < size; j++) {
                String key = ByteBufCodecs.STRING_UTF8.decode(buf);
                // readValue must consume exactly the bytes writeValue produced for this key, or
                // every later key and count is misread.
                fileValues.put(key, readValue(buf));
            }
            values.put(fileName, fileValues);
        }
        return new SyncCommonConfigValuesPayload(values);
    }

    private static void writeValue(ByteBuf buf, Object value) {
        if (value instanceof Boolean b) {
            buf.writeByte(TAG_BOOLEAN);
            buf.writeBoolean(b);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            buf.writeByte(TAG_INT);
            buf.writeInt(((Number) value).intValue());
        } else if (value instanceof Long l) {
            buf.writeByte(TAG_LONG);
            buf.writeLong(l);
        } else if (value instanceof Float f) {
            buf.writeByte(TAG_FLOAT);
            buf.writeFloat(f);
        } else if (value instanceof Number n) {
            buf.writeByte(TAG_DOUBLE);
            buf.writeDouble(n.doubleValue());
        } else if (value instanceof List<?> list) {
            // Each element carries its own tag, so mixed and nested lists keep their structure.
            buf.writeByte(TAG_LIST);
            ByteBufCodecs.VAR_INT.encode(buf, list.size());
            for (Object element : list) {
                writeValue(buf, element);
            }
        } else {
            // 字串、枚舉名稱及其他型別一律以字串傳送
            buf.writeByte(TAG_STRING);
            // Enums go by name() and anything else by String.valueOf, so a null value arrives as
            // the string "null" and an enum arrives as a plain String; read does not turn it back
            // into an enum.
            ByteBufCodecs.STRING_UTF8.encode(buf, value instanceof Enum<?> e ? e.name() : String.valueOf(value));
        }
    }

    private static Object readValue(ByteBuf buf) {
        // An unknown tag throws, which makes decoding of the whole payload fail.
        byte tag = buf.readByte();
        return switch (tag) {
            case TAG_BOOLEAN -> buf.readBoolean();
            case TAG_INT -> buf.readInt();
            case TAG_LONG -> buf.readLong();
            case TAG_FLOAT -> buf.readFloat();
            case TAG_DOUBLE -> buf.readDouble();
            case TAG_STRING -> ByteBufCodecs.STRING_UTF8.decode(buf);
            case TAG_LIST -> {
                int size = ByteBufCodecs.VAR_INT.decode(buf);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buf));
                }
                yield list;
            }
            default -> throw new IllegalArgumentException("Unknown config value tag: " + tag);
        };
    }
}
