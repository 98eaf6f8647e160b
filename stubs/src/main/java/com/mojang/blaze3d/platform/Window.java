// Stand-in for the game: Minecraft's game window (size and GUI scale only).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getGuiScale() {
        return 2;
    }

    public int getGuiScaledWidth() {
        return width / 2;
    }

    public int getGuiScaledHeight() {
        return height / 2;
    }
}
