// Stand-in for the game: Minecraft's client-side level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    @Override
    public long getGameTime() {
        // Reads the server level's time directly; Minecraft's client level keeps its own game
        // time, updated by packets.
        return serverLevel.getGameTime();
    }
}
