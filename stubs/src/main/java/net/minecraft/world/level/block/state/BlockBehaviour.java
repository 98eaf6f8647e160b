// Stand-in for the game: Minecraft's shared block behaviour and block properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float destroyTime;
        boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Sets only destroy time; the game also sets explosion resistance.
         */
        public Properties strength(float strength) {
            this.destroyTime = strength;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }
    }
}
