/*
 * Carries the server-selected chain preview positions to the client, where
 * ClientVisuals.receiveSyncShape gets them on the main thread. PacketRequestShape sends an empty
 * list to clear the preview.
 */
package com.vt.vt.network;

import com.vt.vt.client.ClientVisuals;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** S2C：服务端选出的连锁形状，供客户端绘制预览框线 */
public record PacketSyncShape(List<BlockPos> blocks) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSyncShape> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_shape"));

    /**
     * The list is written as a var-int count followed by each position, and decoded into an
     * ArrayList.
     */
    private static final StreamCodec<ByteBuf, List<BlockPos>> POS_LIST_CODEC =
            ByteBufCodecs.collection(ArrayList::new, BlockPos.STREAM_CODEC);

    public static final StreamCodec<ByteBuf, PacketSyncShape> STREAM_CODEC = StreamCodec.composite(
            POS_LIST_CODEC, PacketSyncShape::blocks,
            PacketSyncShape::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncShape payload, IPayloadContext context) {
        // Runs on the client main thread rather than the network thread.
        context.enqueueWork(() -> ClientVisuals.receiveSyncShape(payload.blocks()));
    }
}
