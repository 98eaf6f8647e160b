// Stand-in for the game: the Configured mod's editable config value.
package com.mrcrayfish.configured.api;

public interface IConfigValue<T> {
    T get();

    void set(T value);

    boolean isChanged();
}
