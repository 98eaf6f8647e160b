// Stand-in for the game: Minecraft's client-side block interaction state (the host breaks blocks at once).
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    public boolean isDestroying() {
        // Always false here; in Minecraft it is true while a block is being mined.
        return false;
    }
}
