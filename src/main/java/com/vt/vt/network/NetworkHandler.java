/*
 * Stores chain state per player on the server and registers the four chain payloads on the mod
 * event bus. PacketSyncState writes a player's entry. PacketRequestShape reads that entry and
 * writes it back with the chosen shape. PacketSyncShape and PacketSpawnParticles carry results to
 * the client. The map is concurrent, and the handlers shown always replace whole records rather
 * than changing them.
 */
package com.vt.vt.network;

import com.vt.vt.VTMod;
import com.vt.vt.chain.ChainMode;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 连锁功能的网络部分：服务端保存每个玩家的连锁状态，并注册连锁相关的数据包。
 */
@EventBusSubscriber(modid = "vt", bus = EventBusSubscriber.Bus.MOD)
public class NetworkHandler {

    // 玩家 UUID -> 连锁状态 (服务端)
    public static final Map<UUID, PlayerChainState> SERVER_STATES = new ConcurrentHashMap<>();

    /**
     * 服务端记录的玩家连锁状态。
     * dx/dy/dz 为最近一次预览请求的视线格点方向；cachedTarget/cachedShape 为该次预览选出的形状 (可为 null)。
     */
    public record PlayerChainState(boolean isActive, ChainMode mode, boolean preventToolBreak, int clientMaxCount,
                                   int dx, int dy, int dz, BlockPos cachedTarget, Set<BlockPos> cachedShape) {
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string for these payloads to be accepted.
        final PayloadRegistrar registrar = event.registrar(VTMod.MODID).versioned("1.0.0");
        registrar.playToServer(PacketSyncState.TYPE, PacketSyncState.STREAM_CODEC, PacketSyncState::handle);
        registrar.playToServer(PacketRequestShape.TYPE, PacketRequestShape.STREAM_CODEC, PacketRequestShape::handle);
        registrar.playToClient(PacketSyncShape.TYPE, PacketSyncShape.STREAM_CODEC, PacketSyncShape::handle);
        registrar.playToClient(PacketSpawnParticles.TYPE, PacketSpawnParticles.STREAM_CODEC, PacketSpawnParticles::handle);
    }
}
