// Stand-in for the game: NeoForge's client connection events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        /**
         * Drops both arguments, which the game keeps.
         */
        public LoggingOut(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player) {
        }
    }
}
