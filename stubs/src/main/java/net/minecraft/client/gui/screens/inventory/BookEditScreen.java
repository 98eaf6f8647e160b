// Stand-in for the game: Minecraft's book-and-quill editing screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookEditScreen extends Screen {
    public BookEditScreen() {
        super(Component.empty());
    }
}
