// Stand-in for the game: Minecraft's packet buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(UnpooledByteBufAllocator.DEFAULT, Math.max(256, source.readableBytes()), Integer.MAX_VALUE);
        // Copies the source's bytes; Minecraft wraps and shares the source buffer instead.
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }
}
