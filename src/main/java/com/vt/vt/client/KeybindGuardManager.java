/*
 * Keeps a JSON backup of key bindings in the config directory and can re-apply it to the game's
 * key mappings. A lazily loaded in-memory map, keyed by mapping name and holding the saved key
 * string and modifier name, is shared by every method, and each change rewrites the whole map to
 * disk through a temporary file and a move. On client setup, autoRestoreOnStartup runs at most
 * once: when enabled it applies an existing backup, or else seeds one from bindings that differ
 * from their defaults. saveSingleKey records single edits made while a screen is open, and
 * restoreAllFromBackup pushes saved values back into the mappings.
 */
package com.vt.vt.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.VTMod;
import com.vt.vt.config.ConfigClient;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.settings.KeyModifier;

@OnlyIn(Dist.CLIENT)
public class KeybindGuardManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path BACKUP_PATH = FMLPaths.CONFIGDIR.get().resolve("vt_keybinds.json");

    /**
     * A concurrent map because hasBackup, restoreAllFromBackup and ensureCacheLoaded read or fill
     * it without holding the class lock.
     */
    private static final Map<String, KeyData> MEMORY_CACHE = new ConcurrentHashMap<>();
    /**
     * volatile so the unlocked first check in ensureCacheLoaded sees a load finished under the
     * lock.
     */
    private static volatile boolean isCacheLoaded = false;
    /**
     * Set only after a scan completes without an exception; initBackupIfNeeded pairs it with the
     * file's existence, so deleting the file causes a rescan.
     */
    private static boolean initialScanDone = false;

    private static boolean startupRestored = false;

    /**
     * Serialized by Gson; key holds the output of KeyMapping.saveString and modifier holds a
     * KeyModifier name, with "NONE" written when there is none.
     */
    public static class KeyData {
        public String key;
        public String modifier;

        public KeyData() {}
        public KeyData(String key, String modifier) {
            this.key = key;
            this.modifier = modifier;
        }
    }

    public static synchronized void autoRestoreOnStartup() {
        if (startupRestored) return;
        // The flag is set before the config check, so a call made while the option is off still
        // uses up the single startup run.
        startupRestored = true;

        if (!ConfigClient.AUTO_RESTORE_KEYBINDS.get()) {
            return;
        }

        if (hasBackup()) {
            boolean success = restoreAllFromBackup();
            if (success) {
                VTMod.LOGGER.info("[VT/KeybindGuard] Automatically restored keybinds from backup on startup.");
            }
        } else {
            initBackupIfNeeded();
        }
    }

    public static boolean hasBackup() {
        ensureCacheLoaded();
        // True when the cache holds entries or the file exists, even if that file is empty or
        // could not be parsed.
        return !MEMORY_CACHE.isEmpty() || Files.exists(BACKUP_PATH);
    }

    public static synchronized void saveSingleKey(KeyMapping key) {
        if (key == null) return;

        Minecraft mc = Minecraft.getInstance();
        // Edits are recorded only while some screen is open; calls without a screen are ignored.
        if (mc == null || mc.screen == null) return;

        try {
            ensureCacheLoaded();
            KeyModifier mod = key.getKeyModifier();
            String modStr = mod != null ? mod.name() : "NONE";

            // The entry for this mapping name replaces any earlier one, and the whole map is then
            // rewritten to disk.
            MEMORY_CACHE.put(key.getName(), new KeyData(key.saveString(), modStr));
            saveCacheToFile();
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/KeybindGuard] Failed to save keybind: {}", key.getName(), e);
        }
    }

    public static synchronized void initBackupIfNeeded() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return;

        // A repeat call is skipped only if a scan already finished and the file is still present.
        if (initialScanDone && Files.exists(BACKUP_PATH)) return;

        try {
            ensureCacheLoaded();

            boolean needSave = false;

            for (KeyMapping key : mc.options.keyMappings) {
                if (key == null) continue;

                String keyId = key.getName();
                String currentBound = key.saveString();
                String defaultBound = key.getDefaultKey().getName();
                KeyModifier mod = key.getKeyModifier();
                String modStr = mod != null ? mod.name() : "NONE";

                // The scan never overwrites an existing entry, so backed-up values win over
                // current bindings; only bindings that differ from the default or carry a modifier
                // are added.
                if (!MEMORY_CACHE.containsKey(keyId)) {
                    if (!currentBound.equals(defaultBound) || (mod != null && mod != KeyModifier.NONE)) {
                        MEMORY_CACHE.put(keyId, new KeyData(currentBound, modStr));
                        needSave = true;
                    }
                }
            }

            // The file is written even with nothing new when it is missing, so an empty backup
            // ("{}") can be created and hasBackup then reports true.
            if (needSave || !Files.exists(BACKUP_PATH)) {
                saveCacheToFile();
            }
            initialScanDone = true;
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/KeybindGuard] Failed to init backup", e);
        }
    }

    public static boolean restoreAllFromBackup() {
        ensureCacheLoaded();
        // Returns false without touching any mapping when nothing is cached.
        if (MEMORY_CACHE.isEmpty()) return false;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return false;

        boolean remapped = false;

        for (KeyMapping key : mc.options.keyMappings) {
            if (key == null) continue;

            String keyId = key.getName();
            if (MEMORY_CACHE.containsKey(keyId)) {
                KeyData savedData = MEMORY_CACHE.get(keyId);
                if (savedData == null || savedData.key == null) continue;

                try {
                    // If the saved name cannot be turned into a key, the exception is caught
                    // below, logged, and only this mapping is skipped.
                    InputConstants.Key inputKey = InputConstants.getKey(savedData.key);

                    KeyModifier modifier = KeyModifier.NONE;
                    if (savedData.modifier != null && !savedData.modifier.isEmpty()) {
                        try {
                            // valueFromString is tried first, then the upper-cased enum name; if
                            // both fail the modifier stays NONE.
                            modifier = KeyModifier.valueFromString(savedData.modifier);
                        } catch (Exception ignored) {
                            try {
                                modifier = KeyModifier.valueOf(savedData.modifier.toUpperCase(Locale.ROOT));
                            } catch (Exception ignored2) {}
                        }
                    }
                    if (modifier == null) modifier = KeyModifier.NONE;

                    key.setKeyModifierAndCode(modifier, inputKey);

                    remapped = true;
                } catch (Exception e) {
                    VTMod.LOGGER.warn("[VT/KeybindGuard] Skipping unknown key during restore: {}", savedData.key);
                }
            }
        }

        if (remapped) {
            // Rebuilds the key-to-mapping lookup so the new codes take effect, then saves the game
            // options so the restored bindings persist.
            KeyMapping.resetMapping();
            mc.options.save();
            return true;
        }

        return false;
    }

    /**
     * Double-checked locking on the map's monitor loads the file at most once; entries go into the
     * existing map so callers holding it see them.
     */
    private static void ensureCacheLoaded() {
        if (!isCacheLoaded) {
            synchronized (MEMORY_CACHE) {
                if (!isCacheLoaded) {
                    MEMORY_CACHE.putAll(loadMapFromDisk());
                    isCacheLoaded = true;
                }
            }
        }
    }

    private static Map<String, KeyData> loadMapFromDisk() {
        Map<String, KeyData> result = new HashMap<>();
        // A missing file gives an empty map; a parse error is logged and whatever was read before
        // it is kept.
        if (!Files.exists(BACKUP_PATH)) return result;

        try (Reader reader = Files.newBufferedReader(BACKUP_PATH, StandardCharsets.UTF_8)) {
            JsonObject jsonObject = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                String keyId = entry.getKey();
                JsonElement element = entry.getValue();

                if (element.isJsonObject()) {
                    KeyData data = GSON.fromJson(element, KeyData.class);
                    if (data != null) result.put(keyId, data);
                } else if (element.isJsonPrimitive()) {
                    result.put(keyId, new KeyData(element.getAsString(), "NONE"));
                }
            }
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/KeybindGuard] Failed to read keybind backup file", e);
        }
        return result;
    }

    private static synchronized void saveCacheToFile() {
        try {
            Path parent = BACKUP_PATH.getParent();
            if (parent != null && !Files.exists(parent)) {
                Files.createDirectories(parent);
            }

            // Writing to a .tmp sibling and then moving it over the backup means a failed write
            // leaves the previous file in place; any failure, including the move, is only logged.
            Path tempPath = BACKUP_PATH.resolveSibling(BACKUP_PATH.getFileName().toString() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(MEMORY_CACHE, writer);
            }

            Files.move(tempPath, BACKUP_PATH, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/KeybindGuard] Failed to write keybind backup file", e);
        }
    }

    @EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientSetupEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the restore on the main thread after setup, since it changes the
            // game's key mappings and options.
            event.enqueueWork(KeybindGuardManager::autoRestoreOnStartup);
        }
    }
}
