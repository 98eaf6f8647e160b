/*
 * Builds an in-memory dictionary of source texts from the game's language files, exports every
 * translation key into four per-language JSON files under translation_export, and copies keys
 * whose text differs from the source into a folder resource pack. Three static maps hold shared
 * state: two restore tables (keys from namespaces treated as loaded, and keys from all other
 * namespaces) and a key-to-namespace cache. rebuildRestoreTable refills all three when they are
 * empty, when the language changes, or when the main export file is missing. The public sync entry
 * points rebuild if needed and then read the four files, pass each key through routeKey, write the
 * files back with writeMasterJson, and distribute the differing keys into the pack.
 * updateSingleKeyAndSave applies the same routing rules to a single key and touches only that
 * key's namespace file in the pack.
 */
package com.vt.vt.translation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 底層多國語言匯出與資源包自定義核心。
 * 該模組負責將所有遊戲內文字匯出為 JSON，並建立資源包覆蓋層。
 */
public class TranslationExporter {

    private static final Logger LOGGER = LoggerFactory.getLogger(TranslationExporter.class);

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static final Path GAME_DIR = FMLPaths.GAMEDIR.get();
    public static final Path EXPORT_ROOT_DIR = GAME_DIR.resolve("translation_export");
    public static final Path RESOURCE_PACKS_ROOT = GAME_DIR.resolve("resourcepacks");
    /**
     * The folder name matches the suffix of PACK_ID and the name skipped in
     * pullNamespaceMappingsFromDisk, so the pack's own files are never read back as source text.
     */
    public static final Path RESOURCE_PACK_DIR = RESOURCE_PACKS_ROOT.resolve("Auto_Translations");

    /**
     * Resources whose sourcePackId equals this id are skipped during the rebuild scan, and
     * enableAndPrioritizeResourcePack looks the pack up by it.
     */
    public static final String PACK_ID = "file/Auto_Translations";

    /**
     * Maps each key to its source text when the providing namespace passes isModLoaded.
     */
    private static final Map<String, String> PURE_RESTORE_TABLE = new ConcurrentHashMap<>();
    /**
     * Maps keys from namespaces that fail isModLoaded; lookups check this table only after
     * PURE_RESTORE_TABLE.
     */
    private static final Map<String, String> OTHER_RESTORE_TABLE = new ConcurrentHashMap<>();
    /**
     * Filled from the resource-manager scan, then from jar and pack files on disk, and also by
     * readDataSafe from marker lines in the export files.
     */
    private static final Map<String, String> ALL_KEY_TO_NAMESPACE_CACHE = new ConcurrentHashMap<>();

    /**
     * Empty until the first rebuild; checkAndRebuildIfNeeded uses this to tell a first build from
     * a language switch.
     */
    private static String LAST_SCANNED_LANGUAGE = "";

    public static String getCurrentLanguage() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.options != null && mc.options.languageCode != null)
            return mc.options.languageCode;
        // Falls back to zh_tw when the client or its options are not available, and that also
        // selects the unsuffixed file names below.
        return "zh_tw";
    }

    public static Path getExportSingleFile() {
        return EXPORT_ROOT_DIR.resolve(getCurrentLanguage() + ".json");
    }

    public static Path getExportOtherFile() {
        // For zh_tw the name has no suffix; any other language adds "_<code>", so en_us gives
        // other_en_us.json, while the main file is always named after the code, for example
        // en_us.json.
        return getCurrentLanguage().equals("zh_tw") ? EXPORT_ROOT_DIR.resolve("other.json")
                : EXPORT_ROOT_DIR.resolve("other_" + getCurrentLanguage() + ".json");
    }

    public static Path getExportUnknownFile() {
        return getCurrentLanguage().equals("zh_tw") ? EXPORT_ROOT_DIR.resolve("unknown.json")
                : EXPORT_ROOT_DIR.resolve("unknown_" + getCurrentLanguage() + ".json");
    }

    // 獲取 new.json 的路徑
    public static Path getExportNewFile() {
        // Holds keys whose text still equals the source text.
        return getCurrentLanguage().equals("zh_tw") ? EXPORT_ROOT_DIR.resolve("new.json")
                : EXPORT_ROOT_DIR.resolve("new_" + getCurrentLanguage() + ".json");
    }

    public static void ensureLoaded() {
        String currentLang = getCurrentLanguage();
        // Checks only the loaded-namespace table and the language; unlike checkAndRebuildIfNeeded,
        // it ignores OTHER_RESTORE_TABLE and the export file on disk.
        if (PURE_RESTORE_TABLE.isEmpty() || !currentLang.equals(LAST_SCANNED_LANGUAGE)) {
            rebuildRestoreTable();
        }
    }

    public static void checkAndRebuildIfNeeded() {
        String currentLang = getCurrentLanguage();

        // 如果 JSON 檔案不見了，強制重新掃描建檔
        boolean memEmpty = PURE_RESTORE_TABLE.isEmpty() && OTHER_RESTORE_TABLE.isEmpty();
        boolean langChanged = !currentLang.equals(LAST_SCANNED_LANGUAGE);
        // Only the main file for the current language is checked; missing other, unknown or new
        // files do not trigger a rebuild.
        boolean exportMissing = !Files.exists(getExportSingleFile());

        if (memEmpty || langChanged || exportMissing) {
            // A first build (empty LAST_SCANNED_LANGUAGE) and a build caused only by empty memory
            // log nothing here; the rebuild logs its own completion line.
            if (langChanged && !LAST_SCANNED_LANGUAGE.isEmpty()) {
                LOGGER.info("[VT Translation] 偵測到語言切換 ({} -> {})，重建字典快取...", LAST_SCANNED_LANGUAGE,
                        currentLang);
            } else if (exportMissing && !memEmpty) {
                LOGGER.info("[VT Translation] 偵測到翻譯檔 ({}) 缺失，重建字典快取...", getExportSingleFile().getFileName());
            }
            rebuildRestoreTable();
        }
    }

    public static String getOriginalTranslation(String key) {
        if (key == null || key.isEmpty())
            return "";
        ensureLoaded();
        // The fallback order is loaded table, then other table, then the key itself, so an unknown
        // key such as "foo.bar" returns "foo.bar".
        return PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.getOrDefault(key, key));
    }

    private static boolean isModLoaded(String namespace) {
        // A null namespace, meaning a key the cache never mapped, counts as not loaded, so routing
        // sends such keys to the unknown file.
        if (namespace == null)
            return false;
        // 核心原版與保留命名空間，無條件視為源頭保留
        if (namespace.equals("minecraft") || namespace.equals("neoforge") || namespace.equals("realms")
                || namespace.equals("vt"))
            return true;

        // Every other namespace counts as loaded only if a mod with that id is present.
        return ModList.get().isLoaded(namespace);
    }

    /**
     * Synchronized so that two rebuilds cannot interleave; results go into fresh maps and are
     * copied into the shared tables only after both scans finish.
     */
    public static synchronized void rebuildRestoreTable() {
        Map<String, String> newPure = new ConcurrentHashMap<>();
        Map<String, String> newOther = new ConcurrentHashMap<>();
        Map<String, String> newNamespaceCache = new ConcurrentHashMap<>();

        // Set before scanning, so the language counts as scanned even when the resource manager is
        // unavailable and the tables stay empty.
        LAST_SCANNED_LANGUAGE = getCurrentLanguage();

        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getResourceManager() != null) {
            // Languages are scanned in list order and later puts overwrite earlier ones, so for
            // zh_tw the order is en_us, zh_cn, zh_tw, and a key present in all three keeps its
            // zh_tw text, while en_us fills keys with no translation; for en_us only en_us is
            // scanned.
            List<String> langsToScan = new ArrayList<>();
            langsToScan.add("en_us");
            if ("zh_tw".equalsIgnoreCase(LAST_SCANNED_LANGUAGE)) {
                langsToScan.add("zh_cn");
            }
            if (!"en_us".equalsIgnoreCase(LAST_SCANNED_LANGUAGE)) {
                langsToScan.add(LAST_SCANNED_LANGUAGE);
            }

            for (String lang : langsToScan) {
                for (String namespace : mc.getResourceManager().getNamespaces()) {
                    // Computed once per namespace; every key that namespace provides goes to the
                    // same table, and the cache records the last namespace that supplied each key.
                    boolean loaded = isModLoaded(namespace);
                    try {
                        ResourceLocation resLoc = ResourceLocation.fromNamespaceAndPath(namespace,
                                "lang/" + lang + ".json");
                        // Each copy of the file from every pack is applied in the order the stack
                        // returns them, and later entries overwrite earlier ones.
                        List<Resource> resources = mc.getResourceManager().getResourceStack(resLoc);
                        for (Resource resource : resources) {
                            // The translation pack is skipped so its overrides never become the
                            // source text; otherwise every overridden value would equal its own
                            // source and routeKey would find no difference.
                            if (PACK_ID.equals(resource.sourcePackId()))
                                continue;
                            try (InputStream is = resource.open();
                                    InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                                JsonObject json = JsonParser.parseReader(isr).getAsJsonObject();
                                json.entrySet().forEach(entry -> {
                                    // Objects, arrays and nulls are ignored, and empty strings are
                                    // dropped so they cannot replace a non-empty text from an
                                    // earlier language or pack.
                                    if (entry.getValue().isJsonPrimitive()) {
                                        String k = entry.getKey();
                                        String v = entry.getValue().getAsString();
                                        if (v.isEmpty())
                                            return; // 忽略空字串

                                        if (loaded) {
                                            newPure.put(k, v);
                                        } else {
                                            newOther.put(k, v);
                                        }
                                        newNamespaceCache.put(k, namespace);
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // The disk scan uses putIfAbsent, so it only supplies namespaces for keys the resource
        // manager did not map, such as keys found only in other language files.
        pullNamespaceMappingsFromDisk(newNamespaceCache);

        // Each shared map is cleared and refilled only after the scan completes, so the previous
        // contents remain in use for the whole scan.
        PURE_RESTORE_TABLE.clear();
        PURE_RESTORE_TABLE.putAll(newPure);
        OTHER_RESTORE_TABLE.clear();
        OTHER_RESTORE_TABLE.putAll(newOther);
        ALL_KEY_TO_NAMESPACE_CACHE.clear();
        ALL_KEY_TO_NAMESPACE_CACHE.putAll(newNamespaceCache);

        LOGGER.info("[VT Translation] 字典建置完成！目前語言: {}，載入模組字典 {} 筆。", LAST_SCANNED_LANGUAGE, PURE_RESTORE_TABLE.size());
    }

    /**
     * Scans the root of every mod file first, then each folder, zip or jar in the resourcepacks
     * folder; the translation pack and dot-prefixed entries are skipped, and so is any mod without
     * file info.
     */
    private static void pullNamespaceMappingsFromDisk(Map<String, String> targetCache) {
        ModList.get().getMods().forEach(mod -> {
            IModFileInfo modFile = ModList.get().getModFileById(mod.getModId());
            if (modFile != null) {
                try {
                    Path rootPath = modFile.getFile().getSecureJar().getRootPath();
                    pullFromAssets(rootPath, targetCache);
                } catch (Exception ignored) {
                }
            }
        });

        if (Files.exists(RESOURCE_PACKS_ROOT)) {
            try (Stream<Path> stream = Files.list(RESOURCE_PACKS_ROOT)) {
                stream.forEach(packPath -> {
                    String fileName = packPath.getFileName().toString();
                    if (fileName.equals("Auto_Translations") || fileName.startsWith("."))
                        return;

                    if (Files.isDirectory(packPath)) {
                        pullFromAssets(packPath, targetCache);
                    } else if (fileName.endsWith(".zip") || fileName.endsWith(".jar")) {
                        // The archive is opened as a file system so its assets can be walked like
                        // a folder, and it is closed after the scan; an archive that fails to open
                        // is skipped.
                        try (FileSystem zipFs = FileSystems.newFileSystem(packPath, (ClassLoader) null)) {
                            pullFromAssets(zipFs.getPath("/"), targetCache);
                        } catch (Exception ignored) {
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reads every .json file under assets/<namespace>/lang for any language, not just the scanned
     * ones, and records only the namespace of each key with a non-empty value.
     */
    private static void pullFromAssets(Path rootPath, Map<String, String> targetCache) {
        Path assetsDir = rootPath.resolve("assets");
        if (!Files.exists(assetsDir) || !Files.isDirectory(assetsDir))
            return;
        try (Stream<Path> namespaceStream = Files.list(assetsDir)) {
            namespaceStream.filter(Files::isDirectory).forEach(namespaceDir -> {
                // The folder name is lowercased so the cached namespace matches the lowercase form
                // used in resource locations.
                String namespace = namespaceDir.getFileName().toString().toLowerCase(Locale.ROOT);
                Path langDir = namespaceDir.resolve("lang");
                if (Files.exists(langDir) && Files.isDirectory(langDir)) {
                    try (Stream<Path> langStream = Files.list(langDir)) {
                        langStream.filter(p -> p.toString().endsWith(".json")).forEach(langPath -> {
                            try {
                                JsonObject json = readJsonFromPath(langPath);
                                if (json != null) {
                                    json.entrySet().forEach(entry -> {
                                        if (entry.getValue().isJsonPrimitive()) {
                                            String k = entry.getKey();
                                            String v = entry.getValue().getAsString();
                                            if (!v.isEmpty()) {
                                                // The first source to record a key wins: mod files
                                                // come before resource packs, and within a folder
                                                // the order is whatever Files.list returns.
                                                targetCache.putIfAbsent(k, namespace);
                                            }
                                        }
                                    });
                                }
                            } catch (Exception ignored) {
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Rereads the main export file from disk on every call and returns the custom text only when
     * it is non-empty and differs from the source text; for example, if the source is "Stone" and
     * the file has "石頭", it returns "石頭", and if the file has "Stone", it returns "".
     */
    public static String getCustomOverride(String key) {
        try {
            Path singleFile = getExportSingleFile();
            if (!Files.exists(singleFile))
                return "";
            JsonObject json = readJsonFromPath(singleFile);
            if (json != null && json.has(key)) {
                String val = json.get(key).getAsString();
                // The tables are read as they stand without calling ensureLoaded, so before the
                // first rebuild orig is null and any non-empty value counts as an override.
                String orig = PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.get(key));
                if (val.isEmpty() || val.equals(orig))
                    return "";
                return val;
            }
        } catch (Exception ignored) {
        }
        // A missing file, missing key, or non-string value that makes getAsString throw all end
        // here as "".
        return "";
    }

    public static boolean hasCustomOverride(String key) {
        return !getCustomOverride(key).isEmpty();
    }

    /**
     * Always runs the rebuild check, but creates the folders, pack.mcmeta and a full sync only
     * when pack.mcmeta is missing; an existing pack is left as it is.
     */
    public static void ensurePackExistsAndScanned() {
        try {
            checkAndRebuildIfNeeded();

            // 只有在 pack.mcmeta 不存在時才創建和同步
            if (!Files.exists(RESOURCE_PACK_DIR.resolve("pack.mcmeta"))) {
                Files.createDirectories(EXPORT_ROOT_DIR);
                Files.createDirectories(RESOURCE_PACK_DIR);
                createPackMcmeta();
                executeFullSyncAndExport();
            }
        } catch (Exception e) {
            LOGGER.error("[VT Translation] 建立資源包失敗！", e);
        }
    }

    public static void exportAllTranslations() {
        ensurePackExistsAndScanned();
        // Always ends with a full sync, even when ensurePackExistsAndScanned has just run one for
        // a new pack.
        executeFullSyncAndExport();
    }

    public static void syncExportToResourcePack() {
        checkAndRebuildIfNeeded();
        executeFullSyncAndExport();
    }

    // 整合所有數據，並依據狀態正確路由檔案
    private static void executeFullSyncAndExport() {
        // TreeMaps keep keys sorted, so each group that writeMasterJson builds from them is
        // written in key order.
        Map<String, String> loadedData = new TreeMap<>();
        Map<String, String> otherData = new TreeMap<>();
        Map<String, String> unknownData = new TreeMap<>();
        Map<String, String> newData = new TreeMap<>(); // new 的數據池
        boolean hasError = false;

        Path singleFile = getExportSingleFile();
        // A missing file counts as a successful read; only a file that exists but fails to parse
        // sets hasError.
        hasError |= !readDataSafe(singleFile, loadedData);
        hasError |= !readDataSafe(getExportOtherFile(), otherData);
        hasError |= !readDataSafe(getExportUnknownFile(), unknownData);
        hasError |= !readDataSafe(getExportNewFile(), newData);

        Map<String, String> outLoaded = new TreeMap<>();
        Map<String, String> outOther = new TreeMap<>();
        Map<String, String> outUnknown = new TreeMap<>();
        Map<String, String> outNew = new TreeMap<>();
        Map<String, String> resourcePackData = new TreeMap<>();

        Set<String> processedKeys = new HashSet<>();

        // 依路由規則分配每個翻譯鍵
        loadedData.forEach((k, v) -> {
            routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData);
            processedKeys.add(k);
        });
        otherData.forEach((k, v) -> {
            routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData);
            processedKeys.add(k);
        });
        unknownData.forEach((k, v) -> {
            routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData);
            processedKeys.add(k);
        });
        newData.forEach((k, v) -> {
            routeKey(k, v, outLoaded, outOther, outUnknown, outNew, resourcePackData);
            processedKeys.add(k);
        });

        // Keys found in no export file are added with their source text, loaded-namespace keys to
        // the new file and others to the other file, so newly installed mods show up after the
        // next sync.
        PURE_RESTORE_TABLE.forEach((k, v) -> {
            if (!processedKeys.contains(k))
                outNew.put(k, v);
        });
        OTHER_RESTORE_TABLE.forEach((k, v) -> {
            if (!processedKeys.contains(k))
                outOther.put(k, v);
        });

        try {
            // When any file failed to parse, the results go to new_*_<lang>.json side files (for
            // example new_loaded_zh_tw.json), the damaged originals stay untouched, and the pack
            // is not updated.
            if (hasError) {
                LOGGER.warn("[VT Translation] 偵測到 JSON 格式損毀，啟動沙盒備份防止覆蓋！");
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_loaded_" + getCurrentLanguage() + ".json"), outLoaded);
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_other_" + getCurrentLanguage() + ".json"), outOther);
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_unknown_" + getCurrentLanguage() + ".json"), outUnknown);
                writeMasterJson(EXPORT_ROOT_DIR.resolve("new_new_" + getCurrentLanguage() + ".json"), outNew);
            } else {
                writeMasterJson(singleFile, outLoaded);
                writeMasterJson(getExportOtherFile(), outOther);
                writeMasterJson(getExportUnknownFile(), outUnknown);
                writeMasterJson(getExportNewFile(), outNew);

                // The pack is rewritten and reprioritised only after all four export files are
                // written successfully, because a thrown write skips these calls.
                distributeToResourcePack(resourcePackData);
                enableAndPrioritizeResourcePack();
            }
            LOGGER.info("[VT Translation] 同步完成！檔案已路由寫入完畢。");
        } catch (Exception e) {
            LOGGER.error("[VT Translation] 同步寫入失敗！", e);
        }
    }

    private static void routeKey(String k, String v, Map<String, String> outLoaded, Map<String, String> outOther,
            Map<String, String> outUnknown, Map<String, String> outNew, Map<String, String> resourcePackData) {
        // The source text falls back to the key itself, so a key with no known source counts as
        // differing whenever its value is not the key.
        String pure = PURE_RESTORE_TABLE.getOrDefault(k, OTHER_RESTORE_TABLE.get(k));
        if (pure == null)
            pure = k;
        String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(k);
        boolean isLoaded = isModLoaded(ns);
        boolean diff = !v.equals(pure);

        // For example, if block.minecraft.stone has the source "Stone", the value "石頭" in
        // namespace minecraft goes to outLoaded and the pack, while the value "Stone" goes to
        // outNew.
        if (diff) {
            // 關鍵：只有「有效的翻譯差異」，才存入實體 Resource Pack 夾中
            if (ns == null)
                outUnknown.put(k, v);
            else if (isLoaded)
                outLoaded.put(k, v);
            else
                outOther.put(k, v);

            // Keys with no namespace are kept in the unknown file but never placed in the pack,
            // since there is no namespace folder to put them in.
            if (ns != null)
                resourcePackData.put(k, v);
        } else {
            // Keys that match their source go to the unknown file if they have no namespace, to
            // the other file if the namespace is not loaded, and otherwise to the new file.
            if (ns == null)
                outUnknown.put(k, v);
            else if (!isLoaded)
                outOther.put(k, v);
            else
                outNew.put(k, v);
        }
    }

    /**
     * Returns false only when the file exists but cannot be read or parsed; an empty file, which
     * makes readJsonFromPath return null, yields true with nothing added.
     */
    private static boolean readDataSafe(Path path, Map<String, String> map) {
        if (!Files.exists(path))
            return true;
        try {
            JsonObject json = readJsonFromPath(path);
            if (json != null) {
                String currentNamespace = null;
                // Relies on the marker lines appearing before their keys, which holds because
                // Gson's JsonObject keeps entries in file order and writeMasterJson writes each
                // marker ahead of its group.
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        String k = e.getKey();
                        String v = e.getValue().getAsString();

                        // A line "vt.mod.id.<ns>" sets the namespace for the following keys and is
                        // not stored itself, so "vt.mod.id.create" makes later keys map to
                        // "create".
                        if (k.startsWith("vt.mod.id.")) {
                            // unknown 分組標記不是命名空間
                            currentNamespace = k.equals("vt.mod.id.unknown") ? null : k.substring("vt.mod.id.".length());
                            continue;
                        }

                        if (v.isEmpty())
                            continue;

                        map.put(k, v);
                        if (currentNamespace != null) {
                            // Writes straight into the shared cache, so a namespace taken from an
                            // export file replaces the one found by the scan; keys before the
                            // first marker or after the unknown marker leave the cache unchanged.
                            ALL_KEY_TO_NAMESPACE_CACHE.put(k, currentNamespace);
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Groups the keys by namespace, using minecraft when no namespace is known, deletes the whole
     * assets tree of the pack, and writes one current-language file per namespace.
     */
    private static void distributeToResourcePack(Map<String, String> modifiedData) {
        Map<String, JsonObject> namespaceToOutput = new HashMap<>();
        modifiedData.forEach((key, val) -> {
            String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(key);
            if (ns == null)
                ns = "minecraft";
            namespaceToOutput.computeIfAbsent(ns, k -> new JsonObject()).addProperty(key, val);
        });

        Path assetsDir = RESOURCE_PACK_DIR.resolve("assets");
        try {
            if (Files.exists(assetsDir)) {
                try (Stream<Path> walk = Files.walk(assetsDir)) {
                    // Sorting in reverse puts children before their parents, so each folder is
                    // already empty when it is deleted; because the entire assets tree is removed,
                    // lang files for other languages are removed too.
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
        } catch (Exception ignored) {
        }

        namespaceToOutput.forEach((namespace, json) -> {
            Path targetPath = assetsDir.resolve(namespace).resolve("lang").resolve(getCurrentLanguage() + ".json");
            try {
                Files.createDirectories(targetPath.getParent());
                writeJson(targetPath, json);
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Empty data deletes the file instead of writing an empty object, so callers use this to drop
     * files with nothing left in them.
     */
    private static void writeMasterJson(Path outputPath, Map<String, String> data) throws Exception {
        if (data.isEmpty()) {
            Files.deleteIfExists(outputPath);
            return;
        }

        // 準備分類容器：按模組分組，並把 unknown 單獨拎出來
        Map<String, Map<String, String>> grouped = new TreeMap<>();
        List<String> unknownKeys = new ArrayList<>();

        // Keys are grouped by namespace in a TreeMap, so groups appear in namespace order, and
        // keys without a namespace are held back to be written last.
        data.forEach((k, v) -> {
            String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(k);
            if (ns == null) {
                unknownKeys.add(k);
            } else {
                grouped.computeIfAbsent(ns, x -> new TreeMap<>()).put(k, v);
            }
        });

        LinkedHashMap<String, String> orderedMap = new LinkedHashMap<>();

        // 將已知模組組裝好
        grouped.forEach((ns, keys) -> {
            // The marker entry's value is just the namespace; readDataSafe uses only its key to
            // restore the grouping when the file is read back.
            orderedMap.put("vt.mod.id." + ns, ns);
            orderedMap.putAll(keys);
        });

        // 確保 unknown 永遠跑到最底層
        if (!unknownKeys.isEmpty()) {
            orderedMap.put("vt.mod.id.unknown", "unknown");
            Collections.sort(unknownKeys);
            for (String uk : unknownKeys) {
                orderedMap.put(uk, data.get(uk));
            }
        }

        String jsonStr = GSON.toJson(orderedMap);
        // Depends on the two-space indent of Gson's pretty printing: each marker line gets a blank
        // line before it, and the next step removes the blank line before the first marker so the
        // file opens with "{" directly above it.
        jsonStr = jsonStr.replace("  \"vt.mod.id.", "\n  \"vt.mod.id.");
        jsonStr = jsonStr.replaceFirst("\\{\n\n  \"vt.mod.id.", "{\n  \"vt.mod.id.");

        Path parent = outputPath.getParent();
        if (parent != null && !Files.exists(parent)) {
            Files.createDirectories(parent);
        }

        // Writing to a .tmp sibling and then moving it over the target means a reader sees either
        // the old file or the complete new one; the move throws if the file system cannot move
        // atomically.
        Path tempPath = outputPath.resolveSibling(outputPath.getFileName().toString() + ".tmp");
        Files.writeString(tempPath, jsonStr, StandardCharsets.UTF_8);
        Files.move(tempPath, outputPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    public static void enableAndPrioritizeResourcePack() {
        // Does nothing off the client, and the pack changes run later on the game thread through
        // execute.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            mc.execute(() -> {
                try {
                    PackRepository repo = mc.getResourcePackRepository();
                    Pack targetPack = repo.getPack(PACK_ID);
                    // Returns quietly if the repository does not know the pack, for example before
                    // the folder has been discovered.
                    if (targetPack == null)
                        return;

                    List<String> selectedIds = new ArrayList<>(repo.getSelectedIds());
                    // 確保自定義翻譯資源包，位於所有已選包裹優先度鏈條的尾部
                    if (selectedIds.isEmpty() || !selectedIds.get(selectedIds.size() - 1).equals(PACK_ID)) {
                        selectedIds.remove(PACK_ID);
                        selectedIds.add(PACK_ID);
                        repo.setSelected(selectedIds);

                        // 將順序同步至 options 並儲存
                        mc.options.resourcePacks = new ArrayList<>(selectedIds);
                        // Copying the order into options and saving keeps the same pack order the
                        // next time the game starts.
                        mc.options.save();
                    }
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * Writes the minimal pack.mcmeta that the game needs before it will list the folder as a
     * resource pack.
     */
    private static void createPackMcmeta() throws Exception {
        Path mcmetaPath = RESOURCE_PACK_DIR.resolve("pack.mcmeta");
        JsonObject pack = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("pack_format", 34);
        meta.addProperty("description", "§aVT 自動多語言分流翻譯包");
        pack.add("pack", meta);
        writeJson(mcmetaPath, pack);
    }

    private static JsonObject readJsonFromPath(Path path) throws Exception {
        try (InputStream is = Files.newInputStream(path);
                InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
            // Throws on malformed JSON or on JSON that is not an object, and returns null for an
            // empty file; callers handle both cases.
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    private static void writeJson(Path path, JsonObject json) throws Exception {
        // Uses the same temp-file-and-atomic-move approach as writeMasterJson, but writes the
        // object as it stands, without marker lines.
        Path tempPath = path.resolveSibling(path.getFileName().toString() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        }
        Files.move(tempPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    // 安全更新或刪除單一鍵，確保不破壞其他 JSON 的格式
    public static void updateSingleKeyAndSave(String key, String value) {
        // Null or empty keys are ignored; a null or empty value resets the key to its source text,
        // and removeSingleKey relies on that.
        if (key == null || key.isEmpty())
            return;
        try {
            checkAndRebuildIfNeeded();
            String pure = PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.get(key));

            // 找不到原版文字時，以鍵名回填
            if (pure == null || pure.isEmpty())
                pure = key;
            // 傳入的值為空時，退回原版
            if (value == null || value.isEmpty())
                value = pure;

            // 1. 先從所有匯出檔中讀取
            Path singleFile = getExportSingleFile();
            Map<String, String> loadedD = new TreeMap<>();
            boolean loadedOk = readDataSafe(singleFile, loadedD);
            Map<String, String> otherD = new TreeMap<>();
            boolean otherOk = readDataSafe(getExportOtherFile(), otherD);
            Map<String, String> unknownD = new TreeMap<>();
            boolean unknownOk = readDataSafe(getExportUnknownFile(), unknownD);
            Map<String, String> newD = new TreeMap<>();
            boolean newOk = readDataSafe(getExportNewFile(), newD);

            // 從所有分區移除該鍵
            loadedD.remove(key);
            otherD.remove(key);
            unknownD.remove(key);
            newD.remove(key);

            // 放回對應分區
            boolean diff = !value.equals(pure);
            String ns = ALL_KEY_TO_NAMESPACE_CACHE.get(key);
            boolean isLoaded = isModLoaded(ns);

            // Uses the same placement rules as routeKey, so a single save and a full sync place a
            // key in the same file.
            if (diff) {
                if (ns == null)
                    unknownD.put(key, value);
                else if (isLoaded)
                    loadedD.put(key, value);
                else
                    otherD.put(key, value);
            } else {
                if (ns == null)
                    unknownD.put(key, value);
                else if (!isLoaded)
                    otherD.put(key, value);
                else
                    newD.put(key, value);
            }

            // 讀取失敗（格式損毀）的檔案不覆蓋
            if (loadedOk) writeMasterJson(singleFile, loadedD);
            // A file whose data becomes empty after the removal is deleted by writeMasterJson.
            if (otherOk) writeMasterJson(getExportOtherFile(), otherD);
            if (unknownOk) writeMasterJson(getExportUnknownFile(), unknownD);
            if (newOk) writeMasterJson(getExportNewFile(), newD);

            // 2. 只寫入自己的對應模組檔案，絕不影響別人
            Path modPackPath = getModPackLangPath(key);
            // An empty existing file makes readJsonFromPath return null, which is replaced with a
            // new object below.
            JsonObject modJson = Files.exists(modPackPath) ? readJsonFromPath(modPackPath) : new JsonObject();
            if (modJson == null)
                modJson = new JsonObject();

            // 只有真正需要覆蓋時才寫入
            if (diff) {
                modJson.addProperty(key, value);
            } else {
                modJson.remove(key);
            }

            // Deleting the file once its last override is gone means a reset key leaves no empty
            // lang file behind.
            if (modJson.size() > 0) {
                Files.createDirectories(modPackPath.getParent());
                writeJson(modPackPath, modJson);
            } else {
                Files.deleteIfExists(modPackPath);
            }
        } catch (Exception e) {
            LOGGER.error("[VT Translation] 儲存翻譯鍵 {} 失敗！", key, e);
        }
    }

    private static Path getModPackLangPath(String key) {
        // Uses the same minecraft fallback as distributeToResourcePack, so both place a key in the
        // same file.
        String namespace = ALL_KEY_TO_NAMESPACE_CACHE.get(key);
        if (namespace == null)
            namespace = "minecraft";
        return RESOURCE_PACK_DIR.resolve("assets").resolve(namespace).resolve("lang")
                .resolve(getCurrentLanguage() + ".json");
    }

    /**
     * Resets a key by saving its source text, which makes the difference false, removes the key
     * from the pack and files it as new, other or unknown; for example, a key with source "Stone"
     * is saved as "Stone".
     */
    public static void removeSingleKey(String key) {
        if (key == null || key.isEmpty())
            return;
        checkAndRebuildIfNeeded();
        String pureValue = PURE_RESTORE_TABLE.getOrDefault(key, OTHER_RESTORE_TABLE.get(key));
        if (pureValue == null || pureValue.isEmpty())
            pureValue = key;
        updateSingleKeyAndSave(key, pureValue);
    }
}
