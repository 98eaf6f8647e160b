// Stand-in for the game: the Configured mod's node of a config tree (a folder or a value).
package com.mrcrayfish.configured.api;

import java.util.List;

public interface IConfigEntry {
    List<IConfigEntry> getChildren();

    IConfigValue<?> getValue();

    String getEntryName();
}
