// Stand-in for the game: Minecraft's 854 x 480 game window (size and GUI scale only).
package com.mojang.blaze3d.platform;

public final class Window {
    public double getGuiScale() {
        return 2;
    }

    public int getGuiScaledWidth() {
        return 427;
    }

    public int getGuiScaledHeight() {
        return 240;
    }
}
