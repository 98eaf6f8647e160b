/*
 * Client update of the chain toggle, mode, tool-break option and the client's max count. The
 * handler turns the mode ordinal back into a ChainMode and overwrites the player's SERVER_STATES
 * entry. The last look direction is kept, but the cached target and shape are dropped. The next
 * PacketRequestShape therefore recomputes the preview under the new settings.
 */
package com.vt.vt.network;

import com.vt.vt.chain.ChainMode;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S：客户端的连锁开关、模式与本地设置 */
public record PacketSyncState(boolean active, int modeOrdinal, boolean preventToolBreak, int clientMaxCount) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PacketSyncState> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_state"));

    /**
     * The booleans are single bytes and the ordinal and count are var-ints, all written in
     * constructor order.
     */
    public static final StreamCodec<ByteBuf, PacketSyncState> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, PacketSyncState::active,
            ByteBufCodecs.VAR_INT, PacketSyncState::modeOrdinal,
            ByteBufCodecs.BOOL, PacketSyncState::preventToolBreak,
            ByteBufCodecs.VAR_INT, PacketSyncState::clientMaxCount,
            PacketSyncState::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PacketSyncState payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;

            ChainMode[] modes = ChainMode.values();
            // An ordinal outside the enum, such as -1 or one equal to modes.length, falls back to
            // MINE_FREE instead of throwing.
            ChainMode mode = payload.modeOrdinal() >= 0 && payload.modeOrdinal() < modes.length
                    ? modes[payload.modeOrdinal()] : ChainMode.MINE_FREE;

            // 保留上次的视线方向；状态变了，预览缓存作废
            NetworkHandler.PlayerChainState old = NetworkHandler.SERVER_STATES.get(player.getUUID());
            // With no earlier entry, the direction starts as 0, 0, 0.
            int dx = old != null ? old.dx() : 0;
            int dy = old != null ? old.dy() : 0;
            int dz = old != null ? old.dz() : 0;

            NetworkHandler.SERVER_STATES.put(player.getUUID(), new NetworkHandler.PlayerChainState(
                    payload.active(), mode, payload.preventToolBreak(), payload.clientMaxCount(),
                    dx, dy, dz, null, null));
        });
    }
}
