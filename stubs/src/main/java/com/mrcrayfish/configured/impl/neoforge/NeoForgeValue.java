// Stand-in for the game: the Configured mod's editable wrapper of a NeoForge config value.
package com.mrcrayfish.configured.impl.neoforge;

import com.mrcrayfish.configured.api.IConfigValue;
import java.util.Objects;
import net.neoforged.neoforge.common.ModConfigSpec;

public class NeoForgeValue<T> implements IConfigValue<T> {
    public final ModConfigSpec.ConfigValue<T> configValue;
    protected final T initialValue;
    protected T value;

    public NeoForgeValue(ModConfigSpec.ConfigValue<T> configValue) {
        this.configValue = configValue;
        this.initialValue = configValue.get();
        this.value = initialValue;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }

    @Override
    public boolean isChanged() {
        return !Objects.equals(value, initialValue);
    }
}
