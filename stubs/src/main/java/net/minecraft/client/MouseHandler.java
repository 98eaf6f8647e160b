// Stand-in for the game: Minecraft's mouse state.
package net.minecraft.client;

import standin.client.ClientInput;

public class MouseHandler {
    public double xpos() {
        return ClientInput.mouseGuiX() * Minecraft.getInstance().getWindow().getGuiScale();
    }

    public double ypos() {
        return ClientInput.mouseGuiY() * Minecraft.getInstance().getWindow().getGuiScale();
    }
}
