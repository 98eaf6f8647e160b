// Stand-in for the game: Minecraft's client-side block interaction state.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class MultiPlayerGameMode {
    private boolean isDestroying;

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        isDestroying = true;
        return true;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
    }

    public boolean isDestroying() {
        return isDestroying;
    }
}
