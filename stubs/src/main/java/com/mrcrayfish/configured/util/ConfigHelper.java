// Stand-in for the game: the Configured mod's config helpers.
package com.mrcrayfish.configured.util;

import com.mrcrayfish.configured.api.IConfigEntry;
import com.mrcrayfish.configured.api.IConfigValue;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.client.Minecraft;

public class ConfigHelper {
    public static Set<IConfigValue<?>> getChangedValues(IConfigEntry entry) {
        Set<IConfigValue<?>> changed = new LinkedHashSet<>();
        if (entry.getValue() != null && entry.getValue().isChanged()) changed.add(entry.getValue());
        entry.getChildren().forEach(child -> changed.addAll(getChangedValues(child)));
        return changed;
    }

    public static boolean isSingleplayer() {
        return Minecraft.getInstance().isLocalServer();
    }

    public static boolean isPlayingGame() {
        return Minecraft.getInstance().level != null;
    }
}
