// Stand-in for the game: Minecraft's throwing supplier for pack files.
package net.minecraft.server.packs.resources;

import java.io.IOException;

public interface IoSupplier<T> {
    T get() throws IOException;
}
