/*
 * Holds the Common config values received from a server on a guest client, keyed first by config
 * file name and then by dotted key path, and answers override lookups from them. applySyncedValues
 * stores an immutable copy and turns the override on; clearSyncedValues drops it. Both post a
 * Reloading event to each affected mod so it rereads its values, with isApplyingSync raised
 * meanwhile so the reload hook does not upload or broadcast again. isOverrideActive stays off on a
 * client hosting the integrated server, whose own files win. flatten builds the dotted keys that
 * getOverride looks up.
 */
package com.vt.vt.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.vt.vt.VTMod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common 配置同步狀態管理器 (支援多模組命名空間隔離)
 */
public class ConfigSyncManager {

    /**
     * Always replaced as a whole and never mutated: writers assign a new immutable map, and
     * volatile lets other threads see the new reference.
     */
    private static volatile Map<String, Map<String, Object>> syncedValues = Map.of();
    private static volatile boolean active = false;
	/**
	 * True only while a snapshot is being applied or cleared, including during the Reloading
	 * events those methods post.
	 */
	private static volatile boolean isApplyingSync = false;

	public static boolean isApplyingSync() {
		return isApplyingSync;
	}

    /**
     * 判斷同步覆蓋現在是否該生效
     */
    public static boolean isOverrideActive() {
        // Overrides need both the active flag and a non-empty snapshot; an applied but empty
        // snapshot keeps them off.
        if (!active || syncedValues.isEmpty()) return false;
        
        if (FMLEnvironment.dist.isClient()) {
            // 如果我是本地主機，我自己的存檔就是最準的，不套用伺服器版本
            if (ClientConfigSyncHelper.isClientHost()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 配置值覆蓋查詢 API
     * @param spec 來源 Spec
     * @param path 配置項路徑 (List)
     * @param defaultSupplier 預設值提供者
     * @return 同步覆蓋值 或 null
     */
    public static <T> T getOverride(ModConfigSpec spec, List<String> path, Supplier<T> defaultSupplier) {
        // A spec unknown to UniversalConfigTracker gets no override, and null tells the caller to
        // use its own value.
        String fileName = UniversalConfigTracker.getFileName(spec);
        if (fileName == null) return null;

        Map<String, Object> fileMap = syncedValues.get(fileName);
        if (fileMap == null || fileMap.isEmpty()) return null;

        // The list path is joined with dots to match the keys flatten produces, so ["chain",
        // "maxChainBlocks"] becomes "chain.maxChainBlocks".
        String key = fastJoinPath(path);
        Object rawValue = fileMap.get(key);
        return adaptType(rawValue, defaultSupplier);
    }

    /**
     * 套用多模組設定快照
     */
    public static void applySyncedValues(Map<String, Map<String, Object>> values) {
        // A client hosting the integrated server ignores incoming snapshots, so its own files stay
        // in effect.
        if (FMLEnvironment.dist.isClient() && ClientConfigSyncHelper.isClientHost()) return;
        
		try {
			isApplyingSync = true;
			Map<String, Map<String, Object>> snapshot = new HashMap<>();
			// Inner maps are copied with Map.copyOf, which throws on null keys or values; in that
			// case the previous snapshot stays in place and the finally block still clears the
			// flag.
			values.forEach((k, v) -> snapshot.put(k, Map.copyOf(v)));
			syncedValues = Map.copyOf(snapshot);
			active = true;

			// Events go only to mods whose file names are in the new snapshot; a file present only
			// in an earlier snapshot gets no event here.
			notifyTargetModsReload(syncedValues.keySet());
			VTMod.LOGGER.info("[VT/Sync] 【房客端】已套用伺服端 Common 設定覆寫 (共 {} 個設定檔)", values.size());
		} finally {
			isApplyingSync = false;
		}
    }

    /**
     * 清空狀態，還原成自己的本機設定
     */
    public static void clearSyncedValues() {
        // Returns early when nothing is applied, so a second clear posts no events.
        if (!active && syncedValues.isEmpty()) return;
        
		try {
			isApplyingSync = true;
			// The file names are copied before the map is replaced so their mods can still be told
			// to reload.
			Set<String> affectedFiles = new HashSet<>(syncedValues.keySet());
			syncedValues = Map.of();
			active = false;
			notifyTargetModsReload(affectedFiles);
			VTMod.LOGGER.info("[VT/Sync] 【房客端】已還原本地預設。");
		} finally {
			isApplyingSync = false;
		}
    }

    /**
	 * 對受影響設定檔所屬的模組發送 Reloading 事件
     */
    private static void notifyTargetModsReload(Set<String> modifiedFiles) {
        try {
            for (ModConfig cfg : UniversalConfigTracker.getAllCommonConfigs()) {
                if (modifiedFiles.contains(cfg.getFileName())) {
                    // The event is posted on the owning mod's own event bus; a mod missing from
                    // ModList, or a listener that throws, is skipped silently.
                    ModList.get().getModContainerById(cfg.getModId()).ifPresent(container -> {
                        try {
                            container.getEventBus().post(new ModConfigEvent.Reloading(cfg));
                        } catch (Throwable ignored) {}
                    });
                }
            }
        } catch (Throwable ignored) {}
    }

    private static String fastJoinPath(List<String> path) {
        int size = path.size();
        // One- and two-part paths are joined directly and longer ones with String.join; the result
        // is the same dotted string in every case.
        if (size == 0) return "";
        if (size == 1) return path.get(0);
        if (size == 2) return path.get(0) + "." + path.get(1);
        return String.join(".", path);
    }

	/**
	 * Converts a raw synced value to the class of the current default so the unchecked cast holds.
	 * A value of that class passes through unchanged. A number is converted, so a Long 5 becomes
	 * Integer 5 for an Integer default. A String "true" becomes Boolean.TRUE for a boolean
	 * default, while "yes" gives false. A String default takes toString, and an enum is looked up
	 * by name. Lists pass through unchanged. Any other mismatch, or an unknown enum name, returns
	 * null.
	 */
	private static <T> T adaptType(Object raw, Supplier<T> defaultSupplier) {
		if (raw == null) return null;
		// Without a supplier there is no default to compare against, so the raw value is returned
		// unconverted.
		if (defaultSupplier == null) return (T) raw;

		T defaultVal = defaultSupplier.get();
		if (defaultVal == null) return (T) raw;
		
		Class<?> targetClass = defaultVal.getClass();
		if (targetClass.isInstance(raw)) return (T) raw;

        if (raw instanceof Number num) {
            if (targetClass == Integer.class) return (T) Integer.valueOf(num.intValue());
            if (targetClass == Double.class) return (T) Double.valueOf(num.doubleValue());
            if (targetClass == Long.class) return (T) Long.valueOf(num.longValue());
            if (targetClass == Float.class) return (T) Float.valueOf(num.floatValue());
            if (targetClass == Short.class) return (T) Short.valueOf(num.shortValue());
            if (targetClass == Byte.class) return (T) Byte.valueOf(num.byteValue());
        }

        if (targetClass == Boolean.class && raw instanceof String str) {
            return (T) Boolean.valueOf(Boolean.parseBoolean(str));
        }

        if (targetClass == String.class) return (T) raw.toString();

        if (Enum.class.isAssignableFrom(targetClass)) {
            try {
                return (T) Enum.valueOf((Class<Enum>) targetClass, raw.toString());
            } catch (Throwable ignored) {
                return null;
            }
        }

        if (defaultVal instanceof List && raw instanceof List<?> rList) {
            return (T) rList;
        }

        return null;
    }

    /**
     * Walks nested night-config or plain maps depth first, writing each leaf under its dotted
     * path. Enums are stored by name so adaptType can look them up again, and null leaves are
     * dropped. For example, {chain={maxChainBlocks=64}} with an empty prefix yields
     * "chain.maxChainBlocks" mapped to 64.
     */
    public static void flatten(String prefix, Map<String, Object> source, Map<String, Object> target) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String key = prefix.isEmpty() ? entry.getKey() : prefix + "." + entry.getKey();
            Object value = entry.getValue();
            if (value instanceof UnmodifiableConfig sub) {
                flatten(key, sub.valueMap(), target);
            } else if (value instanceof Map<?, ?> subMap) {
                // 原生 Map 遞迴展開
                @SuppressWarnings("unchecked")
                Map<String, Object> typedMap = (Map<String, Object>) subMap;
                flatten(key, typedMap, target);
            } else if (value instanceof Enum<?> e) {
                target.put(key, e.name());
            } else if (value != null) {
                target.put(key, value);
            }
        }
    }
}
