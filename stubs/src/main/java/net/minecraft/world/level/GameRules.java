// Stand-in for the game: Minecraft's game rules.
package net.minecraft.world.level;

// Only default values here: nothing changes a rule.
public class GameRules {
    public static final Key<IntegerValue> RULE_SPAWN_CHUNK_RADIUS = new Key<>(2);

    public int getInt(Key<IntegerValue> key) {
        return key.defaultValue;
    }

    public static final class Key<T extends Value<T>> {
        private final int defaultValue;

        Key(int defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class IntegerValue extends Value<IntegerValue> {
    }
}
