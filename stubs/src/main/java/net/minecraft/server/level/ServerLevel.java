// Stand-in for the game: Minecraft's server-side level.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final LongSet forcedChunks = new LongOpenHashSet();

    public ServerLevel(MinecraftServer server) {
        super(new HashMap<>(), Level.OVERWORLD, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    public void removePlayerImmediately(ServerPlayer player) {
        removeEntity(player);
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Gives the live mutable set; Minecraft gives an unmodifiable view.
     */
    public LongSet getForcedChunks() {
        return forcedChunks;
    }

    /**
     * Only time, entities and chunk unloads run here; Minecraft ticks much more.
     */
    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        tickEntities();
        chunkSource.chunkMap.processUnloads(hasTimeLeft);
    }
}
