// Stand-in for the game: Minecraft's game rules.
package net.minecraft.world.level;

public class GameRules {
    public static final Key<IntegerValue> RULE_SPAWN_CHUNK_RADIUS = new Key<>(2);

    public int getInt(Key<IntegerValue> key) {
        return key.defaultValue;
    }

    public record Key<T>(int defaultValue) {
    }

    public static class IntegerValue {
    }
}
