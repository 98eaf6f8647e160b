/*
 * Keeps user text overrides from vt_text_overrides.json in the config folder. It applies them to
 * rendered strings through a size-capped cache, and maps rendered text back to a translation key
 * and raw template. TEXT_OVERRIDES_MAP is the locked master copy. Each load or edit republishes it
 * as the volatile TEXT_OVERRIDE_ENTRIES list that the render path reads without locking, and
 * clears RENDER_CACHE; edits also save the file. The reverse path undoes overrides, then consults
 * REVERSE_TRANSLATION_MAP and wildcard regex templates. The public hover fields carry tooltip and
 * hover state, which clearCache resets.
 */
package com.vt.vt.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.vt.vt.VTMod;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

public class TextOverrideManager {
    /**
     * Insertion order is kept, so the entry list and the saved JSON follow file and edit order.
     * Every access in this class synchronizes on this map.
     */
    private static final Map<String, String> TEXT_OVERRIDES_MAP = new LinkedHashMap<>();

    /**
     * Replaced as a whole new list on each update. Readers take the reference once, then iterate
     * without holding the lock.
     */
    private static volatile List<Map.Entry<String, String>> TEXT_OVERRIDE_ENTRIES = new ArrayList<>();

    public static class TemplateRecord {
        public final String template;
        public final String key;
        public final String regex;

        /**
         * Stays null when the regex does not compile. Such a record never matches rendered text,
         * but can still supply its template by key.
         */
        public final Pattern compiledPattern; 

        public TemplateRecord(String template, String key, String regex) {
            this.template = template;
            this.key = key;
            this.regex = regex;

            Pattern p = null;
            try {
                p = Pattern.compile(regex);
            } catch (Exception ignored) {}
            this.compiledPattern = p;
        }
    }

    /**
     * Copy-on-write, so the lookups can iterate while addWildcardTemplate appends.
     */
    private static final List<TemplateRecord> WILDCARD_TRANSLATIONS = new CopyOnWriteArrayList<>();

    /**
     * Read here as a map from rendered text to translation key; getRawTemplateOfKey scans it in
     * reverse.
     */
    public static final ConcurrentHashMap<String, String> REVERSE_TRANSLATION_MAP = new ConcurrentHashMap<>();

    public static ItemStack lastActiveItemStack = ItemStack.EMPTY;
    public static List<Component> lastActiveTooltip = null;

    public static String hoveredKey = "";
    public static String hoveredTextString = ""; 

    public static boolean hoveredTextHasNativeKey = false;

    private static final int MAX_CACHE_SIZE = 10000;
    private static final ConcurrentHashMap<String, String> RENDER_CACHE = new ConcurrentHashMap<>();
    /**
     * Cached for text with no override, so a repeat miss skips the scan; ConcurrentHashMap cannot
     * store null to mean the same thing.
     */
    private static final String MARK_NO_REPLACEMENT = "__VT_SKIP__";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path TEXT_CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("vt_text_overrides.json");

    public static void load() {

        loadMap(TEXT_CONFIG_PATH, TEXT_OVERRIDES_MAP);

        updateOverrideEntries();

        // Entries may have changed, so old rendered results are dropped, and the hover state is
        // reset as well.
        invalidateCache();
        clearCache();
    }

    public static void invalidateCache() {
        RENDER_CACHE.clear();
    }

    private static void updateOverrideEntries() {
        synchronized (TEXT_OVERRIDES_MAP) {
            TEXT_OVERRIDE_ENTRIES = new ArrayList<>(TEXT_OVERRIDES_MAP.entrySet());
        }
    }

    public static void addWildcardTemplate(String template, String key, String regex) {
        WILDCARD_TRANSLATIONS.add(new TemplateRecord(template, key, regex));
    }

    /**
     * Scans overrides from last to first, and each later replacement sees the earlier ones'
     * output. With "Iron"→"Steel" added before "Iron Ingot"→"Bar", the text "Iron Ingot" becomes
     * "Bar". Applied in file order it would have become "Steel Ingot".
     */
    public static String getFastPathText(String rawText) {

        if (rawText == null || rawText.isEmpty()) return rawText;

        String cached = RENDER_CACHE.get(rawText);
        if (cached != null) {

            return cached.equals(MARK_NO_REPLACEMENT) ? rawText : cached;
        }

        String processed = rawText;
        boolean isTargetMarked = false; 

        List<Map.Entry<String, String>> currentTextOverrides = TEXT_OVERRIDE_ENTRIES;

        for (int i = currentTextOverrides.size() - 1; i >= 0; i--) {
            Map.Entry<String, String> entry = currentTextOverrides.get(i);

            String targetKey = entry.getKey();
            String replacement = entry.getValue();

            if (!targetKey.isEmpty() && processed.contains(targetKey)) {
                processed = processed.replace(targetKey, replacement);
                isTargetMarked = true;
            }
        }

        // Once the cache passes 10000 entries it is wiped whole instead of evicted piece by piece;
        // the check and the put are not atomic, so it can briefly exceed that.
        if (RENDER_CACHE.size() > MAX_CACHE_SIZE) {
            RENDER_CACHE.clear();
        }

        if (isTargetMarked) {
            RENDER_CACHE.put(rawText, processed);
            return processed;
        } else {
            RENDER_CACHE.put(rawText, MARK_NO_REPLACEMENT);
            return rawText;
        }
    }

    public static class DecodedResult {
        public final String key;
        public final String template;
        public final boolean isTranslation;

        public DecodedResult(String key, String template, boolean isTranslation) {
            this.key = key;
            this.template = template;
            this.isTranslation = isTranslation;
        }
    }

    /**
     * Undoes overrides in file order by swapping each replacement back to its source text. It then
     * seeks a translation key for the restored text, and failing that for the text as rendered.
     * The template is the key's raw template, or the restored text when none is found. With no
     * key, both key and template are the restored text and isTranslation is false.
     */
    public static DecodedResult decodeRenderedText(String renderedText) {
        if (renderedText == null || renderedText.isEmpty()) {
            return new DecodedResult("", "", false);
        }

        String restored = renderedText;
        List<Map.Entry<String, String>> currentTextOverrides = TEXT_OVERRIDE_ENTRIES;

        for (int i = 0; i < currentTextOverrides.size(); i++) {
            Map.Entry<String, String> entry = currentTextOverrides.get(i);
            // Replacing an empty string would insert the key between every character, so empty
            // values are skipped.
            if (entry.getValue().isEmpty()) continue;
            if (restored.contains(entry.getValue())) {
                restored = restored.replace(entry.getValue(), entry.getKey());
            }
        }

        String nativeKey = findNativeKeyForRenderedText(restored);
        if (nativeKey != null) {
            String vanillaTemplate = getRawTemplateOfKey(nativeKey);
            return new DecodedResult(nativeKey, vanillaTemplate.isEmpty() ? restored : vanillaTemplate, true);
        }

        nativeKey = findNativeKeyForRenderedText(renderedText);
        if (nativeKey != null) {
            String vanillaTemplate = getRawTemplateOfKey(nativeKey);
            return new DecodedResult(nativeKey, vanillaTemplate.isEmpty() ? restored : vanillaTemplate, true);
        }

        return new DecodedResult(restored, restored, false);
    }

    public static String getTrulyOriginalText(String renderedText) {
        return decodeRenderedText(renderedText).template;
    }

    /**
     * Lookup order: an exact match in the reverse map, then the formatting-stripped and trimmed
     * text, then the wildcard regexes from newest to oldest, which must match the whole string.
     * Returns null when nothing hits.
     */
    public static String findNativeKeyForRenderedText(String renderedText) {

        if (renderedText == null || renderedText.isEmpty()) return null;
        if (REVERSE_TRANSLATION_MAP.containsKey(renderedText)) return REVERSE_TRANSLATION_MAP.get(renderedText);

        String cleanRendered = ChatFormatting.stripFormatting(renderedText);
        if (cleanRendered == null) return null; 

        cleanRendered = cleanRendered.trim();
        if (REVERSE_TRANSLATION_MAP.containsKey(cleanRendered))
            return REVERSE_TRANSLATION_MAP.get(cleanRendered);

        List<TemplateRecord> currentWildcards = WILDCARD_TRANSLATIONS;
        for (int i = currentWildcards.size() - 1; i >= 0; i--) {
            TemplateRecord record = currentWildcards.get(i);
            if (record.compiledPattern != null) {
                try {
                    if (record.compiledPattern.matcher(cleanRendered).matches()) return record.key;
                } catch (Exception ignored) {}
            }
        }
        return null;
    }

    /**
     * Wildcard templates are checked newest first. Otherwise the reverse map is scanned for a
     * rendered string whose key equals the argument; if several share that key, iteration order
     * decides which is returned. An empty string means not found.
     */
    public static String getRawTemplateOfKey(String key) {
        if (key == null || key.isEmpty()) return "";

        List<TemplateRecord> currentWildcards = WILDCARD_TRANSLATIONS;
        for (int i = currentWildcards.size() - 1; i >= 0; i--) {
            TemplateRecord record = currentWildcards.get(i);
            if (record.key.equals(key)) return record.template;
        }

        for (Map.Entry<String, String> entry : REVERSE_TRANSLATION_MAP.entrySet()) {
            if (entry.getValue().equals(key)) return entry.getKey();
        }
        return ""; 
    }

    /**
     * Returns the input itself when no override exists.
     */
    public static String getTextOverride(String rawText) {
        synchronized (TEXT_OVERRIDES_MAP) {
            return TEXT_OVERRIDES_MAP.getOrDefault(rawText, rawText);
        }
    }

    /**
     * An empty or null value deletes the override. The map is copied under the lock and saved
     * after it is released, so file I/O never holds the lock. The list is rebuilt and the cache
     * cleared before saving, so rendering picks up the change even if the write fails.
     */
    public static void putTextOverride(String rawText, String val) {
        if (rawText == null || rawText.isEmpty()) return;
        Map<String, String> snapshot;
        synchronized (TEXT_OVERRIDES_MAP) {
            if (val == null || val.isEmpty()) {
                TEXT_OVERRIDES_MAP.remove(rawText);
            } else {
                TEXT_OVERRIDES_MAP.put(rawText, val);
            }
            snapshot = new LinkedHashMap<>(TEXT_OVERRIDES_MAP);
        }
        updateOverrideEntries();
        invalidateCache();
        saveMap(TEXT_CONFIG_PATH, snapshot);
    }

    public static boolean hasTextOverride(String rawText) {
        synchronized (TEXT_OVERRIDES_MAP) {
            return rawText != null && TEXT_OVERRIDES_MAP.containsKey(rawText);
        }
    }

    public static int getTextOverrideCount() {
        synchronized (TEXT_OVERRIDES_MAP) {
            return TEXT_OVERRIDES_MAP.size();
        }
    }

    public static int getCacheSize() {
        return RENDER_CACHE.size();
    }

    /**
     * A missing file, or JSON that parses to null, leaves the map untouched; contents are replaced
     * only on a successful read. On a read error the current map is kept and the unreadable file
     * is copied beside it with a .bak suffix.
     */
    private static void loadMap(Path path, Map<String, String> map) {
        File file = path.toFile();
        if (!file.exists()) return;
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            LinkedHashMap<String, String> loaded = GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, String>>(){}.getType());
            if (loaded != null) {
                synchronized (map) {
                    map.clear();
                    map.putAll(loaded);
                }
            }
        } catch (Exception e) {
            VTMod.LOGGER.error("[VT] Failed to read {}, keeping a copy as .bak", path, e);
            try {
                Files.copy(path, path.resolveSibling(path.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes to a .tmp sibling, then atomically moves it over the target, so a failed write leaves
     * the previous file whole. Any error is dropped without logging.
     */
    private static void saveMap(Path path, Map<String, String> map) {
        try {
            Path parent = path.getParent();
            if (parent != null && !Files.exists(parent)) {
                Files.createDirectories(parent);
            }
            Path tempPath = path.resolveSibling(path.getFileName().toString() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                GSON.toJson(map, writer);
            }
            Files.move(tempPath, path, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resets only the hover fields; the render cache is cleared by invalidateCache.
     */
    public static void clearCache() {
        hoveredKey = "";
        hoveredTextString = "";
        hoveredTextHasNativeKey = false;
    }
}
