// Stand-in for the game: Minecraft's registry lookup.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
