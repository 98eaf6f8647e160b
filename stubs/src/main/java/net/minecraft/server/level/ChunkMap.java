// Stand-in for the game: Minecraft's map of a level's loaded chunks.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.function.BooleanSupplier;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private final ServerLevel level;
    private final Long2ObjectLinkedOpenHashMap<ChunkHolder> updatingChunkMap = new Long2ObjectLinkedOpenHashMap<>();
    private final LongSet toDrop = new LongOpenHashSet();

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    // Host-internal.
    public void loadChunk(ChunkPos pos, int ticketLevel) {
        updatingChunkMap.put(pos.toLong(), new ChunkHolder(ticketLevel));
    }

    protected void processUnloads(BooleanSupplier hasMoreTime) {
        int unloaded = 0;
        // hasMoreTime is ignored and at most 200 entries go per call; Minecraft keeps unloading
        // while time remains or over 2000 wait.
        for (LongIterator it = toDrop.iterator(); it.hasNext() && unloaded < 200; unloaded++) {
            updatingChunkMap.remove(it.nextLong());
            it.remove();
        }
    }

    private void scheduleUnload(long chunkPos, ChunkHolder holder) {
        toDrop.add(chunkPos);
    }

    public int size() {
        return updatingChunkMap.size();
    }
}
