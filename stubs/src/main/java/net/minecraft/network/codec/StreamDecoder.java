// Stand-in for the game: Minecraft's network value reader.
package net.minecraft.network.codec;

public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
