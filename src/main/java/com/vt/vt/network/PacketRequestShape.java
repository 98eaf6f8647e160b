/*
 * Client request to preview the chain shape at an aimed block. The server handler runs on the main
 * thread. It uses the player's stored state for the mode and limits, asks ChainSelector for the
 * blocks, and caches target, shape and look direction in SERVER_STATES. It then answers with
 * PacketSyncShape. A missing or inactive state gets an empty list, which clears the client
 * preview.
 */
package com.vt.vt.network;

import com.vt.vt.chain.ChainMode;
import com.vt.vt.chain.ChainSelector;
import com.vt.vt.config.ConfigCommon;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S：请求瞄准方块的连锁形状 (预览)，服务端选出后缓存并回传 PacketSyncShape */
public record PacketRequestShape(BlockPos pos, int faceIdx, byte dx, byte dy, byte dz) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketRequestShape> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_shape"));

    /**
     * Fields are encoded in constructor order: the position, the face index as a var-int, then the
     * three direction components as single bytes.
     */
    public static final StreamCodec<ByteBuf, PacketRequestShape> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, PacketRequestShape::pos,
            ByteBufCodecs.VAR_INT, PacketRequestShape::faceIdx,
            ByteBufCodecs.BYTE, PacketRequestShape::dx,
            ByteBufCodecs.BYTE, PacketRequestShape::dy,
            ByteBufCodecs.BYTE, PacketRequestShape::dz,
            PacketRequestShape::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketRequestShape payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
            if (state == null || !state.isActive()) {
                // 未激活：清空客户端预览
                PacketDistributor.sendToPlayer(player, new PacketSyncShape(List.of()));
                return;
            }

            ChainMode mode = state.mode();
            // Ensures the cached target is an immutable BlockPos even if the decoded one were
            // mutable.
            BlockPos pos = payload.pos().immutable();
            Direction face = null;
            // A face is only set in place modes. An index outside 0 to 5, such as -1, leaves it
            // null, and so does every mining mode.
            if (mode.isPlace() && payload.faceIdx() >= 0 && payload.faceIdx() < Direction.values().length) {
                face = Direction.values()[payload.faceIdx()];
            }

            // The limit is derived from the client's own count, the server's MAX_CHAIN_BLOCKS
            // config and the tool-break option; ChainSelector decides how these combine.
            int maxCount = ChainSelector.getEffectiveMaxCount(player, mode, state.clientMaxCount(),
                    ConfigCommon.MAX_CHAIN_BLOCKS.get(), state.preventToolBreak());
            Set<BlockPos> shape = ChainSelector.selectBlocks(player.level(), player, pos, face, mode, maxCount,
                    payload.dx(), payload.dy(), payload.dz());

            // Mode and settings are copied from the old record, while direction, target and shape
            // come from this request. A later PacketSyncState resets target and shape to null.
            NetworkHandler.SERVER_STATES.put(player.getUUID(), new NetworkHandler.PlayerChainState(
                    state.isActive(), mode, state.preventToolBreak(), state.clientMaxCount(),
                    payload.dx(), payload.dy(), payload.dz(), pos, shape));

            // The set is copied into a list because the payload's codec encodes a List.
            PacketDistributor.sendToPlayer(player, new PacketSyncShape(new ArrayList<>(shape)));
        });
    }
}
