/*
 * Speeds up chunk unloading in ChunkMap in two ways. It raises the per-call unload batch constant
 * in processUnloads from 200 to 1024. Before each processUnloads it may also run a periodic sweep
 * that schedules unloads for loaded chunks with a ticket level above 33, as long as they lie
 * outside every player's square range and outside the overworld spawn-chunk square. The sweep's
 * frequency and its per-sweep quota depend on JVM heap use. Player ranges go into a flat int array
 * that is reused across sweeps, and the spawn bounds are recomputed on every sweep.
 */
package com.vt.vt.mixin;

import com.vt.vt.VTMod;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkMap.class)
public abstract class AggressiveChunkUnloadMixin {

    @Shadow @Final private ServerLevel level;
    @Shadow @Final private Long2ObjectLinkedOpenHashMap<ChunkHolder> updatingChunkMap;
    @Shadow @Final private LongSet toDrop;

    @Invoker("scheduleUnload")
    protected abstract void callScheduleUnload(long posKey, ChunkHolder holder);

    /**
     * Counts processUnloads calls; a sweep runs only when this count is a multiple of the current
     * interval.
     */
    private int tickCounter = 0;
    /**
     * Counts sweeps that got past the early returns, used to log every 120th one.
     */
    private int sweepCount = 0;
    
    // 极致优化：将玩家 AABB 展平到原生 int 数组，避免对象分配
    private int[] playerAABBs = new int[256]; 
    /**
     * Inclusive chunk-coordinate bounds of the spawn square; they are only meaningful while
     * hasSpawnProtection is true.
     */
    private int spawnMinX, spawnMaxX, spawnMinZ, spawnMaxZ;
    private boolean hasSpawnProtection;

    /**
     * require = 0 lets the mixin apply even if the constant 200 is not found, in which case the
     * vanilla limit stays.
     */
    @ModifyConstant(method = "processUnloads", constant = @Constant(intValue = 200), require = 0)
    private int increaseUnloadBatchLimit(int original) {
        return 1024; // 提升到 1024 加快排空速度
    }

    @Inject(method = "processUnloads", at = @At("HEAD"))
    private void sweepDistantChunks(BooleanSupplier hasMoreTime, CallbackInfo ci) {
        // No sweep while the drop queue already holds as many entries as one raised batch can
        // take.
        if (toDrop.size() >= 1024) {
            return;
        }

        // 自适应频率控制
        Runtime runtime = Runtime.getRuntime();
        long maxMem = runtime.maxMemory();
        long usedMem = runtime.totalMemory() - runtime.freeMemory();
        // Fraction of the maximum heap in use; for example, 3.5 GB used of 4 GB gives 0.875, which
        // is above 0.85, so the interval is 5 and the quota 512.
        float memPressure = (float) usedMem / maxMem;

        // 高内存压力下提升扫描频率（每5 tick扫描一次），低压力下保持稳健（每10 tick）
        int interval = memPressure > 0.85f ? 5 : 10;
        if (++tickCounter % interval != 0) {
            return;
        }

        // The reset comes after the modulo check, so the next call counts from 1 and keeps the
        // same cadence, because 1200 is a multiple of both 5 and 10.
        if (tickCounter >= 1200) tickCounter = 0;

        final List<ServerPlayer> players = level.players();
        final int playerCount = players.size();
        if (playerCount == 0 || updatingChunkMap.isEmpty()) {
            return;
        }

        // 预计算玩家 AABB (展平数组) [minX, maxX, minZ, maxZ]
        int viewDist = level.getServer().getPlayerList().getViewDistance();
        int simDist = level.getServer().getPlayerList().getSimulationDistance();
        // For example, a view distance of 12 and a simulation distance of 10 give a threshold of
        // 13, so a player in chunk (0,0) protects chunks -13..13 on both axes.
        int threshold = Math.max(viewDist, simDist) + 1; // 包含 margin
        
        // Each player needs four ints. When the array grows it is allocated at twice the needed
        // size, so small changes in player count don't reallocate; the initial 256 covers 64
        // players.
        int requiredArraySize = playerCount << 2;
        if (playerAABBs.length < requiredArraySize) {
            playerAABBs = new int[requiredArraySize << 1];
        }

        for (int i = 0; i < playerCount; i++) {
            ServerPlayer sp = players.get(i);
            // Shifting by 4 turns a block coordinate into a chunk coordinate and rounds down for
            // negatives, for example block -1 gives chunk -1.
            int pcx = sp.getBlockX() >> 4;
            int pcz = sp.getBlockZ() >> 4;
            int base = i << 2;
            playerAABBs[base] = pcx - threshold;
            playerAABBs[base + 1] = pcx + threshold;
            playerAABBs[base + 2] = pcz - threshold;
            playerAABBs[base + 3] = pcz + threshold;
        }

        updateSpawnProtection();

        // 自适应批量：高内存压力下大幅提升 Batch Size (512)
        int quota;
        if (memPressure > 0.85f) {
            quota = 512;
        } else {
            // Outside high pressure, the quota depends on whether the server reports spare tick
            // time.
            quota = hasMoreTime.getAsBoolean() ? 128 : 32;
        }

        final LongSet forcedChunks = level.getForcedChunks();
        
        int queuedThisTick = 0;
        // The sweep stops once the quota is reached. The next sweep starts again from the front of
        // the map, and chunks already queued are skipped by the toDrop check below.
        for (var iterator = updatingChunkMap.long2ObjectEntrySet().fastIterator(); iterator.hasNext() && queuedThisTick < quota; ) {
            Long2ObjectMap.Entry<ChunkHolder> entry = iterator.next();
            long posKey = entry.getLongKey();

            if (toDrop.contains(posKey)) continue;
            if (forcedChunks.contains(posKey)) continue;

            ChunkHolder holder = entry.getValue();
            if (holder.getTicketLevel() <= 33) continue; // 活跃区块，跳过不扫描

            // Unpacks the chunk X and Z from the packed long key.
            int chunkX = ChunkPos.getX(posKey);
            int chunkZ = ChunkPos.getZ(posKey);

            // 执行高性能 AABB 碰撞检测
            if (hasSpawnProtection && chunkX >= spawnMinX && chunkX <= spawnMaxX && chunkZ >= spawnMinZ && chunkZ <= spawnMaxZ) {
                continue;
            }

            boolean insideAnyPlayer = false;
            for (int i = 0; i < playerCount; i++) {
                int base = i << 2;
                if (chunkX >= playerAABBs[base] && chunkX <= playerAABBs[base+1] &&
                    chunkZ >= playerAABBs[base+2] && chunkZ <= playerAABBs[base+3]) {
                    insideAnyPlayer = true;
                    break;
                }
            }

            // Only chunks actually scheduled here count toward the quota; skipped entries do not.
            if (!insideAnyPlayer) {
                callScheduleUnload(posKey, holder);
                queuedThisTick++;
            }
        }

        // With an interval of 10, this logs about once every 1200 processUnloads calls.
        if (++sweepCount % 120 == 0) {
            VTMod.LOGGER.info("[VT/Chunk] Adaptive sweep: queued {} chunks (Pressure: {}%), active: {}, dropQueue: {}", 
                queuedThisTick, (int)(memPressure * 100), updatingChunkMap.size(), toDrop.size());
        }
    }

    /**
     * Protection applies only in the overworld with a positive spawn-chunk radius; for example,
     * spawn block (100, -40) with radius 2 gives chunk (6, -3) and bounds x 4..8, z -5..-1.
     */
    private void updateSpawnProtection() {
        if (level.dimension() != Level.OVERWORLD) {
            hasSpawnProtection = false;
            return;
        }

        int spawnRadius = level.getGameRules().getInt(GameRules.RULE_SPAWN_CHUNK_RADIUS);
        if (spawnRadius <= 0) {
            hasSpawnProtection = false;
            return;
        }

        hasSpawnProtection = true;
        var spawnPos = level.getSharedSpawnPos();
        int scx = spawnPos.getX() >> 4;
        int scz = spawnPos.getZ() >> 4;
        spawnMinX = scx - spawnRadius;
        spawnMaxX = scx + spawnRadius;
        spawnMinZ = scz - spawnRadius;
        spawnMaxZ = scz + spawnRadius;
    }
}
