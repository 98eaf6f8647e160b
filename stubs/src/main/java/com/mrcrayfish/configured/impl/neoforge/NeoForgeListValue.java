// Stand-in for the game: the Configured mod's editable wrapper of a NeoForge list config value.
package com.mrcrayfish.configured.impl.neoforge;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.neoforge.common.ModConfigSpec;

public class NeoForgeListValue<T> extends NeoForgeValue<List<T>> {
    public NeoForgeListValue(ModConfigSpec.ConfigValue<List<T>> configValue) {
        super(configValue);
    }

    public List<?> getConverted() {
        List<T> defaults = configValue.getDefault();
        if (value == null || defaults.isEmpty()) {
            return value;
        }
        Class<?> type = defaults.get(0).getClass();
        List<Object> converted = new ArrayList<>();
        try {
            for (Object element : value) {
                String text = String.valueOf(element).trim();
                converted.add(type.isInstance(element) ? element
                        : type == Integer.class ? Integer.valueOf(text)
                        : type == Double.class ? Double.valueOf(text)
                        : text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return converted;
    }
}
