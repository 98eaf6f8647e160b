// Stand-in for the game: Minecraft's level access interface.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    // A world event (2001 = block broken, data = block state id) caused by player (maybe null).
    void levelEvent(Player player, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }
}
