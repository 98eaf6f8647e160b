// Stand-in for the game: the Configured mod's editable wrapper of a NeoForge list config value.
package com.mrcrayfish.configured.impl.neoforge;

import java.util.List;
import net.neoforged.neoforge.common.ModConfigSpec;

public class NeoForgeListValue<T> extends NeoForgeValue<List<T>> {
    public NeoForgeListValue(ModConfigSpec.ConfigValue<List<T>> configValue) {
        super(configValue);
    }

    public List<?> getConverted() {
        List<T> defaults = configValue.getDefault();
        if (value == null || defaults.isEmpty()) return value;
        Class<?> type = defaults.get(0).getClass();
        try {
            return value.stream().map(element -> {
                String text = String.valueOf(element).trim();
                return type.isInstance(element) ? element
                        : type == Integer.class ? Integer.valueOf(text)
                        : type == Double.class ? Double.valueOf(text)
                        : text;
            }).toList();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
