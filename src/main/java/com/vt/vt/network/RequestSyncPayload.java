/*
 * Fieldless client request for the server's Common config values. The server answers with a
 * SyncCommonConfigValuesPayload built from the config files on disk. Nothing is sent when the
 * sender is the singleplayer host or when ENABLE_CONFIG_SYNC is off.
 */
package com.vt.vt.network;

import com.vt.vt.config.ConfigCommon;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S — 房客請求伺服器目前的 Common 設定，伺服器以 SyncCommonConfigValuesPayload 回覆 */
public record RequestSyncPayload() implements CustomPacketPayload {

    public static final RequestSyncPayload INSTANCE = new RequestSyncPayload();

    public static final CustomPacketPayload.Type<RequestSyncPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_sync"));

    /**
     * unit writes no bytes and always decodes to the shared INSTANCE, since the record has no
     * fields.
     */
    public static final StreamCodec<ByteBuf, RequestSyncPayload> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RequestSyncPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // 主機自己的設定就是伺服器設定，不需要同步
            if (player.server.isSingleplayerOwner(player.getGameProfile())) return;
            if (!ConfigCommon.ENABLE_CONFIG_SYNC.get()) return;
            // Each request re-reads and re-parses every Common config file on the server thread.
            PacketDistributor.sendToPlayer(player, SyncCommonConfigValuesPayload.createFromServer());
        });
    }
}
