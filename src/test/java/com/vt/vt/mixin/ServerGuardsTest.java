/*
 * Checks the server-side guards through the overworld's ChunkMap and the player's health. Chunk
 * tickets are added straight into ChunkMap, and loading is read by reflection from its private
 * updatingChunkMap. Tests run in method-name order, so the sweep test, which removes the player
 * from the level, runs last.
 */
package com.vt.vt.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.GameHarness;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.lang.reflect.Field;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;

/** NaN health and infinite damage are ignored; far chunks are swept out of memory. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ServerGuardsTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
    }

    static ChunkMap map() {
        return Host.server.overworld().getChunkSource().chunkMap;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(String name) throws Exception {
        Field f = ChunkMap.class.getDeclaredField(name);
        f.setAccessible(true);
        // Reads a private ChunkMap field of the overworld by name, and a renamed field throws
        // NoSuchFieldException.
        return (T) f.get(map());
    }

    static void load(int level, int... xz) {
        // xz holds x,z pairs, each loaded at the given ticket level.
        for (int i = 0; i < xz.length; i += 2) map().loadChunk(new ChunkPos(xz[i], xz[i + 1]), level);
    }

    static boolean loaded(int x, int z) throws Exception {
        return ((Long2ObjectMap<?>) field("updatingChunkMap")).containsKey(ChunkPos.asLong(x, z));
    }

    @Test
    void farChunksAreSweptWhileReachForcedAndSpawnChunksStay() throws Exception {
        Host.server.overworld().getForcedChunks().add(ChunkPos.asLong(30, 0));
        // Among the level 34 tickets, 30,30, -30,0 and 12,0 lie beyond reach, 11,-11 is just
        // inside and 30,0 is forced.
        load(34, 30, 30, -30, 0, 12, 0, 11, -11, 30, 0, 2, -2, 3, 0);
        load(33, 0, -30);
        Host.tick(10); // reach: view distance 10 + 1; ticket level 33 is active
        assertFalse(loaded(30, 30) || loaded(-30, 0) || loaded(12, 0));
        assertTrue(loaded(11, -11) && loaded(30, 0) && loaded(0, -30) && loaded(3, 0));

        Host.player.setPos(1600, 64, 0); // to chunk 100,0: the spawn chunks stay, the old reach goes
        Host.tick(10);
        assertTrue(loaded(2, -2));
        assertFalse(loaded(3, 0) || loaded(11, -11));
    }

    @Test
    void nanHealthAndInfiniteDamageAreIgnored() {
        DamageSource source = Host.server.overworld().damageSources().generic();
        Host.player.setHealth(Float.NaN);
        // A NaN health reads back as 0.
        assertEquals(0F, Host.player.getHealth());
        Host.player.setHealth(12);
        Host.player.hurt(source, Float.POSITIVE_INFINITY);
        assertEquals(12F, Host.player.getHealth());
        Host.player.hurt(source, 5);
        // Finite damage still applies: 12 - 5 = 7.
        assertEquals(7F, Host.player.getHealth());
    }

    @Test
    void sweepWaitsWhileAThousandChunksWaitAndInALevelWithoutPlayers() throws Exception {
        LongSet toDrop = field("toDrop");
        load(34, -300, 0);
        for (int t = 0; t < 10; t++) {
            // Refilling 1024 queued drops each tick keeps the count above a thousand, so the far
            // chunk is neither swept nor queued.
            for (int i = 0; i < 1024; i++) toDrop.add(ChunkPos.asLong(i, 500));
            Host.tick(1);
        }
        assertTrue(loaded(-300, 0) && !toDrop.contains(ChunkPos.asLong(-300, 0)));
        // With the queue no longer refilled, ten ticks sweep the far chunk.
        Host.tick(10);
        assertFalse(loaded(-300, 0));

        // Without players the sweep does not run, so the chunk reloaded here stays.
        Host.server.overworld().removePlayerImmediately(Host.player);
        load(34, -300, 0);
        Host.tick(20);
        assertTrue(loaded(-300, 0));
    }
}
