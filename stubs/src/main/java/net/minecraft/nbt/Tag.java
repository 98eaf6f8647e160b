// Stand-in for the game: Minecraft's NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    // Writes the payload only (no type, no name).
    void write(DataOutput output) throws IOException;
}
