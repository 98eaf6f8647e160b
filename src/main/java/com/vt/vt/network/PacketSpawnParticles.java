/*
 * Tells the client which block positions a chain broke, together with one block state id that
 * serves every listed position. The positions are encoded as a var-int count followed by each
 * BlockPos, and then the id as a var-int. On receipt, both values are handed to ClientVisuals on
 * the client's main thread.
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

/** S2C：连锁挖掘破坏的方块 (起点除外) 与方块状态 id，客户端据此生成破坏粒子 */
public record PacketSpawnParticles(List<BlockPos> blocks, int stateId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSpawnParticles> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "spawn_particles"));

    /**
     * Decoding builds an ArrayList, so the received list is mutable.
     */
    private static final StreamCodec<ByteBuf, List<BlockPos>> POS_LIST_CODEC =
            ByteBufCodecs.collection(ArrayList::new, BlockPos.STREAM_CODEC);

    public static final StreamCodec<ByteBuf, PacketSpawnParticles> STREAM_CODEC = StreamCodec.composite(
            POS_LIST_CODEC, PacketSpawnParticles::blocks,
            ByteBufCodecs.VAR_INT, PacketSpawnParticles::stateId,
            PacketSpawnParticles::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSpawnParticles payload, IPayloadContext context) {
        // enqueueWork moves the call off the network thread onto the client main thread, where
        // world visuals are touched.
        context.enqueueWork(() -> ClientVisuals.receiveSpawnParticles(payload.blocks(), payload.stateId()));
    }
}
