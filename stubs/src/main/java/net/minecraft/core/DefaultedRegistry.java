// Stand-in for the game: Minecraft's registry with a default value.
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
