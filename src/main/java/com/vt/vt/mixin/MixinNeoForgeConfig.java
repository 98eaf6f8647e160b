/*
 * Replaces Configured's NeoForgeConfig.update. It writes only the changed values into the loaded
 * config data and corrects that data once. For WORLD_SYNC configs outside singleplayer, it then
 * saves and closes the config when no game is running, or syncs to the server during play. For
 * other configs, it resets the cache and saves only when something changed. It fails only when the
 * config data is not loaded.
 */
package com.vt.vt.mixin;

import com.mrcrayfish.configured.Constants;
import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.api.ConfigType;
import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.impl.neoforge.NeoForgeConfig;
import com.mrcrayfish.configured.impl.neoforge.NeoForgeListValue;
import com.mrcrayfish.configured.impl.neoforge.NeoForgeValue;
import com.mrcrayfish.configured.util.ConfigHelper;
import com.mrcrayfish.configured.util.NeoForgeConfigHelper;
import com.vt.vt.VTMod;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Mixin to replace Configured's {@code NeoForgeConfig.update(IConfigEntry)} method.
 * 
 * <p>Changed values are written into the loaded config data, which is then
 * corrected and either synced to the server or saved to disk.</p>
 */
@Mixin(value = NeoForgeConfig.class, remap = false)
public abstract class MixinNeoForgeConfig {

    /**
     * The wrapped ModConfig whose data is read, corrected and saved.
     */
    @Shadow @Final protected ModConfig config;

    @Shadow public abstract ConfigType getType();

    @Shadow protected abstract void syncToServer();

    /**
     * @reason Apply only the changed values to the loaded config data.
     */
    @Overwrite
    public ActionResult update(IConfigEntry entry) {
        // A null result means the config is not loaded, and nothing is written.
        final var origConfig = NeoForgeConfigHelper.getConfigData(config);
        if (origConfig == null) {
            Constants.LOG.error("Unable to update config '{}' as it is not loaded", config.getFileName());
            return ActionResult.fail(Component.translatable("configured.gui.update_error.unloaded"));
        }

        // With no changes, writing and correction are skipped, but the WORLD_SYNC branch below
        // still runs.
        Set<IConfigValue<?>> changedValues = ConfigHelper.getChangedValues(entry);
        if (!changedValues.isEmpty()) {
            changedValues.forEach(value -> {
                // Changed values that are not NeoForgeValue instances are ignored.
                if (value instanceof NeoForgeValue<?> forge) {
                    final var path = forge.configValue.getPath();
                    Object valueToSet = value.get();
                    // List values use their converted form; when that is null, the raw value from
                    // get() is kept.
                    if (forge instanceof NeoForgeListValue<?> forgeList) {
                        final var converted = forgeList.getConverted();
                        if (converted != null) {
                            valueToSet = converted;
                        }
                    }
                    // A null path or value leaves that entry unchanged.
                    if (path != null && valueToSet != null) {
                        origConfig.set(path, valueToSet);
                    }
                }
            });
            // Correction runs once, after all changed values have been set.
            NeoForgeConfigHelper.correctConfig(config, origConfig);
        }

        // For WORLD_SYNC in multiplayer this runs even when nothing changed.
        if (getType() == ConfigType.WORLD_SYNC && !ConfigHelper.isSingleplayer()) {
            if (!ConfigHelper.isPlayingGame()) {
                NeoForgeConfigHelper.saveConfig(config);
                NeoForgeConfigHelper.closeConfig(config);
            } else {
                this.syncToServer();
            }
        } else if (!changedValues.isEmpty()) {
            Constants.LOG.info("Saving config and sending reloading event for {}", config.getFileName());
            // The cache is reset before saving.
            NeoForgeConfigHelper.resetConfigCache(config);
            NeoForgeConfigHelper.saveConfig(config);
        }

        // Logged for every call that gets this far, including calls with no changes.
        VTMod.LOGGER.info("[VT-TextMatrix] Incremental config update applied for {}", config.getFileName());
        return ActionResult.success();
    }
}
