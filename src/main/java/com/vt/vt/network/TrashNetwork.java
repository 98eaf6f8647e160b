/*
 * Two payloads let a client browse and take items from a cleaner backup. SyncTrashPayload pushes
 * every slot of one backup to the client, which hands it to ClientTrashNetworkHandler.
 * RequestTakeTrashPayload asks the server to move one item or a whole stack from a slot into the
 * player's inventory; the server then calls CleanupManager.broadcastInventoryUpdate so viewers
 * receive fresh contents. A take request is only acted on while the player's open menu is a
 * TrashRollbackMenu for the same backup.
 */
package com.vt.vt.network;

import com.vt.vt.cleaner.CleanupManager;
import com.vt.vt.cleaner.SharedTrashInventory;
import com.vt.vt.cleaner.TrashRollbackMenu;
import com.vt.vt.client.ClientTrashNetworkHandler;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 垃圾回滚界面的网络包：
 * SyncTrashPayload 把备份内容同步给正在查看的玩家；RequestTakeTrashPayload 由客户端请求取回物品。
 */
public class TrashNetwork {

    /** S2C：某个备份的全部格子内容 (空格也在内，下标与共享容器一致) */
    public record SyncTrashPayload(int backupIndex, List<ItemStack> items) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<SyncTrashPayload> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "sync_trash"));

        /**
         * OPTIONAL_STREAM_CODEC accepts empty stacks, so empty slots stay in the list and index i
         * still matches container slot i. Item stacks need the registry-aware buffer, so this
         * payload uses RegistryFriendlyByteBuf.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> ITEMS_CODEC =
                ByteBufCodecs.collection(ArrayList::new, ItemStack.OPTIONAL_STREAM_CODEC);

        public static final StreamCodec<RegistryFriendlyByteBuf, SyncTrashPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SyncTrashPayload::backupIndex,
                ITEMS_CODEC, SyncTrashPayload::items,
                SyncTrashPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(SyncTrashPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> ClientTrashNetworkHandler.handleSync(payload));
        }
    }

    /** C2S：从备份第 slotIndex 格取回物品；isShift 取整组，否则取一个 */
    public record RequestTakeTrashPayload(int backupIndex, int slotIndex, boolean isShift) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<RequestTakeTrashPayload> TYPE =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vt", "request_take_trash"));

        /**
         * A plain ByteBuf is enough here, because no item data is sent.
         */
        public static final StreamCodec<ByteBuf, RequestTakeTrashPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, RequestTakeTrashPayload::backupIndex,
                ByteBufCodecs.VAR_INT, RequestTakeTrashPayload::slotIndex,
                ByteBufCodecs.BOOL, RequestTakeTrashPayload::isShift,
                RequestTakeTrashPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        public static void handle(RequestTakeTrashPayload payload, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (!(context.player() instanceof ServerPlayer player)) return;
                // 只接受正在查看该备份的玩家
                if (!(player.containerMenu instanceof TrashRollbackMenu menu) || menu.backupIndex != payload.backupIndex()) return;

                MinecraftServer server = player.server;
                // When no inventory is returned, the request is dropped with no broadcast.
                SharedTrashInventory inv = CleanupManager.getOrCreateSharedInventory(server, payload.backupIndex());
                if (inv == null) return;

                int slot = payload.slotIndex();
                // An out-of-range slot skips the transfer but still reaches the broadcast below.
                if (slot >= 0 && slot < inv.getContainerSize()) {
                    ItemStack stack = inv.getItem(slot);
                    if (!stack.isEmpty()) {
                        // Both branches work on copies, so the container's stack changes only
                        // through removeItem. For example, a shift request on a stack of 64 tries
                        // to give all 64.
                        ItemStack toGive = payload.isShift() ? stack.copy() : stack.copyWithCount(1);
                        int wanted = toGive.getCount();
                        // 放不下的部分留在 toGive 里，即留在垃圾桶中
                        player.getInventory().add(toGive);
                        // 取走的数量从共享容器扣除 (removeItem 触发 setChanged，写回备份文件)
                        inv.removeItem(slot, wanted - toGive.getCount());
                    }
                }
                // The broadcast also runs when the slot was empty or out of range, so the client's
                // view is refreshed anyway.
                CleanupManager.broadcastInventoryUpdate(server, payload.backupIndex());
            });
        }
    }
}
