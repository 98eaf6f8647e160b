// Stand-in for the game: Minecraft's block state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block getBlock) {
    public boolean is(Block block) {
        return getBlock == block;
    }

    public boolean isAir() {
        return getBlock == Blocks.AIR;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return getBlock.properties.destroyTime;
    }

    public boolean canBeReplaced() {
        return getBlock.properties.replaceable;
    }

    public boolean isSolid() {
        return !getBlock.properties.replaceable;
    }

    /**
     * Always false in this stub, though the game answers true for blocks with block entities.
     */
    public boolean hasBlockEntity() {
        return false;
    }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return null;
    }
}
