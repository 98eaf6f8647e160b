// Stand-in for the game: Minecraft's client-side level.
package net.minecraft.client.multiplayer;

import java.lang.reflect.Field;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(blocksOf(serverLevel), serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
    }

    @SuppressWarnings("unchecked")
    private static Map<BlockPos, BlockState> blocksOf(Level level) {
        try {
            Field field = Level.class.getDeclaredField("blocks");
            field.setAccessible(true);
            return (Map<BlockPos, BlockState>) field.get(level);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }
}
