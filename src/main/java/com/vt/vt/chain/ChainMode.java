/*
 * Lists the nine chain modes, four mining and five placing, each pairing a translation key with a
 * place flag. isMine is the negation of that flag, so every mode is exactly one of the two kinds.
 */
package com.vt.vt.chain;

import net.minecraft.network.chat.Component;

public enum ChainMode {
    // 挖掘模式
    MINE_FREE("vt.mode.mine_free", false),
    MINE_DOWN("vt.mode.mine_down", false),
    MINE_3X3("vt.mode.mine_3x3", false),
    MINE_LINE("vt.mode.mine_line", false), // 挖掘直线

    // 放置模式
    PLACE_PLANE("vt.mode.place_plane", true),
    PLACE_SURFACE("vt.mode.place_surface", true),
    PLACE_FILL("vt.mode.place_fill", true),
    PLACE_3X3("vt.mode.place_3x3", true),
    PLACE_LINE("vt.mode.place_line", true); // 放置直线

    private final String translationKey;
    private final boolean isPlace;

    ChainMode(String translationKey, boolean isPlace) {
        this.translationKey = translationKey;
        this.isPlace = isPlace;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    /**
     * Builds a new translatable component from the key on each call.
     */
    public Component getDisplayName() {
        return Component.translatable(translationKey);
    }

    public boolean isPlace() {
        return isPlace;
    }

    public boolean isMine() {
        return !isPlace;
    }
}
