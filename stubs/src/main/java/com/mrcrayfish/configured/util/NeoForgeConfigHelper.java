// Stand-in for the game: the Configured mod's helpers for NeoForge config files.
package com.mrcrayfish.configured.util;

import com.electronwill.nightconfig.core.CommentedConfig;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

public class NeoForgeConfigHelper {
    public static CommentedConfig getConfigData(ModConfig config) {
        return config.getLoadedConfig() == null ? null : config.getLoadedConfig().config();
    }

    public static void correctConfig(ModConfig config, CommentedConfig data) {
        config.getSpec().correct(data);
    }

    public static void saveConfig(ModConfig config) {
        config.getLoadedConfig().save();
        ModList.get().getModContainerById(config.getModId())
                .ifPresent(container -> container.getEventBus().post(new ModConfigEvent.Reloading(config)));
    }

    // values read the loaded data on every get(): nothing to close or reset
    public static void closeConfig(ModConfig config) {
    }

    public static void resetConfigCache(ModConfig config) {
    }
}
