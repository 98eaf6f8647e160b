// Stand-in for the game: Minecraft's level access interface.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    default void levelEvent(int type, BlockPos pos, int data) {
    }
}
