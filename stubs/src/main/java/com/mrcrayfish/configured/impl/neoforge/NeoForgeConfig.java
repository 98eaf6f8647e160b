// Stand-in for the game: the Configured mod's view of a NeoForge config file (tree of editable values).
package com.mrcrayfish.configured.impl.neoforge;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.mrcrayfish.configured.api.ActionResult;
import com.mrcrayfish.configured.api.ConfigType;
import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import com.mrcrayfish.configured.util.ConfigHelper;
import com.mrcrayfish.configured.util.NeoForgeConfigHelper;
import java.util.List;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class NeoForgeConfig {
    protected final ModConfig config;
    private final IConfigEntry root;

    public NeoForgeConfig(ModConfig config) {
        this.config = config;
        this.root = entry("root", ((ModConfigSpec) config.getSpec()).getValues());
    }

    public ConfigType getType() {
        return switch (config.getType()) {
            case CLIENT -> ConfigType.CLIENT;
            case SERVER -> ConfigType.WORLD_SYNC;
            case COMMON -> ConfigType.UNIVERSAL;
        };
    }

    public IConfigEntry getRoot() {
        return root;
    }

    public ActionResult update(IConfigEntry entry) {
        CommentedConfig data = NeoForgeConfigHelper.getConfigData(config);
        ConfigHelper.getChangedValues(entry)
                .forEach(value -> data.set(((NeoForgeValue<?>) value).configValue.getPath(), value.get()));
        NeoForgeConfigHelper.correctConfig(config, data);
        NeoForgeConfigHelper.saveConfig(config);
        return ActionResult.success();
    }

    protected void syncToServer() {
        NeoForgeConfigHelper.saveConfig(config);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static IConfigEntry entry(String name, Object raw) {
        if (raw instanceof ModConfigSpec.ConfigValue<?> value) {
            return new Entry(name, List.of(), value.getDefault() instanceof List
                    ? new NeoForgeListValue((ModConfigSpec.ConfigValue) value) : new NeoForgeValue<>(value));
        }
        return new Entry(name, ((UnmodifiableConfig) raw).entrySet().stream()
                .map(child -> entry(child.getKey(), child.getRawValue())).toList(), null);
    }

    private record Entry(String getEntryName, List<IConfigEntry> getChildren, IConfigValue<?> getValue)
            implements IConfigEntry {
    }
}
