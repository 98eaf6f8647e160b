/*
 * Works out which NeoForge config specs belong to COMMON-type configs and which file each one
 * uses, by reading ConfigTracker's internal maps through reflection and caching the result.
 * Initialization is lazy: the first query runs init, which looks up the two reflected fields once
 * and then fills the caches. Each query checks the cache first and, on a miss, rebuilds it from
 * the tracker and checks again, so a config registered after the last rebuild is still found.
 * getAllCommonConfigs reads configSets first, falls back to filtering fileMap, and returns an
 * empty list when neither can be read.
 */
package com.vt.vt.config;

import com.vt.vt.VTMod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class UniversalConfigTracker {
    /**
     * Reflected handle to ConfigTracker's configSets map; it stays null if the lookup failed, and
     * getAllCommonConfigs then skips this source.
     */
    private static Field configSetsField;
    private static Field fileMapField;
    /**
     * volatile because the public methods test this flag without holding the class lock, so they
     * must see the write made inside synchronized init.
     */
    private static volatile boolean initialized = false;
    /**
     * Concurrent-backed set, so isCommonSpec can read it without the lock while refreshCache
     * rebuilds it under the lock.
     */
    private static final Set<ModConfigSpec> COMMON_SPECS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Map<ModConfigSpec, String> SPEC_TO_FILE = new ConcurrentHashMap<>();

    private static synchronized void init() {
        // Callers test the flag outside the lock, so two threads can both get here; the second one
        // returns at once.
        if (initialized) return;
        try {
            // Each field is looked up in its own try, so if one lookup fails the other source can
            // still be used.
            configSetsField = ConfigTracker.class.getDeclaredField("configSets");
            configSetsField.setAccessible(true);
        } catch (Throwable t) {
            VTMod.LOGGER.debug("[VT/Tracker] ConfigTracker.configSets reflection not available: {}", t.getMessage());
        }
        try {
            fileMapField = ConfigTracker.class.getDeclaredField("fileMap");
            fileMapField.setAccessible(true);
        } catch (Throwable t) {
            VTMod.LOGGER.debug("[VT/Tracker] ConfigTracker.fileMap reflection not available: {}", t.getMessage());
        }
        // Must be set before refreshCache: refreshCache calls getAllCommonConfigs, which would
        // call init again on the same thread while the flag is still false.
        initialized = true;
        refreshCache();
    }

    /**
     * Clears both caches before refilling them, so specs whose configs are no longer listed drop
     * out; configs whose spec is not a ModConfigSpec are skipped.
     */
    public static synchronized void refreshCache() {
        COMMON_SPECS.clear();
        SPEC_TO_FILE.clear();
        for (ModConfig cfg : getAllCommonConfigs()) {
            if (cfg.getSpec() instanceof ModConfigSpec spec) {
                COMMON_SPECS.add(spec);
                SPEC_TO_FILE.put(spec, cfg.getFileName());
            }
        }
    }

    /**
     * Returns false for a spec that is still absent after a rebuild, and each such miss repeats a
     * full rebuild.
     */
    public static boolean isCommonSpec(ModConfigSpec spec) {
        if (!initialized) init();
        if (COMMON_SPECS.contains(spec)) return true;
        // Cache miss — lazy refresh in case registration happened after last refreshCache
        refreshCache();
        return COMMON_SPECS.contains(spec);
    }

    /**
     * Returns null when the spec is not found in a COMMON config, even after a rebuild.
     */
    public static String getFileName(ModConfigSpec spec) {
        if (!initialized) init();
        String file = SPEC_TO_FILE.get(spec);
        if (file == null) {
            refreshCache();
            file = SPEC_TO_FILE.get(spec);
        }
        return file;
    }

    /**
     * The casts are unchecked because Field.get returns Object, and the generic types are assumed
     * to match the tracker's maps.
     */
    @SuppressWarnings("unchecked")
    public static Collection<ModConfig> getAllCommonConfigs() {
        if (!initialized) init();

        // 1) 优先走 ConfigTracker.configSets
        if (configSetsField != null) {
            try {
                Map<ModConfig.Type, Set<ModConfig>> configSets =
                        (Map<ModConfig.Type, Set<ModConfig>>) configSetsField.get(ConfigTracker.INSTANCE);
                if (configSets != null) {
                    Set<ModConfig> commons = configSets.get(ModConfig.Type.COMMON);
                    if (commons != null && !commons.isEmpty()) {
                        // Returns a copy, so callers iterate a snapshot rather than the tracker's
                        // live set; an empty set falls through to the fileMap source.
                        return List.copyOf(commons);
                    }
                }
            } catch (Throwable ignored) {}
        }

        // 2) Fallback: ConfigTracker.fileMap (filename → ModConfig)
        if (fileMapField != null) {
            try {
                Map<String, ModConfig> fileMap = (Map<String, ModConfig>) fileMapField.get(ConfigTracker.INSTANCE);
                if (fileMap != null) {
                    List<ModConfig> list = new ArrayList<>();
                    for (ModConfig cfg : fileMap.values()) {
                        // fileMap holds configs of every type, so COMMON ones are picked out here.
                        if (cfg.getType() == ModConfig.Type.COMMON) {
                            list.add(cfg);
                        }
                    }
                    // Returned even when empty, so in that case the final empty-list return is not
                    // reached.
                    return list;
                }
            } catch (Throwable ignored) {}
        }

        return Collections.emptyList();
    }
}
