// Stand-in for the game: Minecraft's block state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block owner;

    public BlockState(Block owner) {
        this.owner = owner;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        return owner.properties.isAir;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties.destroyTime;
    }

    // Air, water and short grass.
    public boolean canBeReplaced() {
        return owner.properties.replaceable;
    }

    public boolean isSolid() {
        return owner.properties.hasCollision && !owner.properties.replaceable;
    }

    public boolean hasBlockEntity() {
        return false;
    }

    // No stand-in block opens a menu.
    public MenuProvider getMenuProvider(Level level, BlockPos pos) {
        return null;
    }
}
