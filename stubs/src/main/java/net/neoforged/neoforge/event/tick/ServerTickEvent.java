// Stand-in for the game: NeoForge's server tick events.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    public static class Post extends ServerTickEvent {
        private final MinecraftServer server;

        /**
         * haveTime is dropped here; NeoForge keeps it for hasTime().
         */
        public Post(BooleanSupplier haveTime, MinecraftServer server) {
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }
    }
}
