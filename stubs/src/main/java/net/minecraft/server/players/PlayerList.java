// Stand-in for the game: Minecraft's list of the server's players.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import standin.Session;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean allowCommandsForAllPlayers;
    private int viewDistance = 10;
    private int simulationDistance = 10;

    public void placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(player);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void broadcastSystemMessage(Component message, boolean bypassHiddenChat) {
        System.out.println("[chat] " + message.getString());
        Session.chat.add(message);
        players.forEach(player -> player.sendSystemMessage(message));
    }

    public int getViewDistance() {
        return viewDistance;
    }

    /**
     * Only stores the value; Minecraft also pushes it to players and levels.
     */
    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public int getSimulationDistance() {
        return simulationDistance;
    }

    public void setSimulationDistance(int simulationDistance) {
        this.simulationDistance = simulationDistance;
    }

    /**
     * The profile is ignored; Minecraft also checks the op list and the singleplayer owner.
     */
    public boolean isOp(GameProfile profile) {
        return allowCommandsForAllPlayers;
    }

    public void setAllowCommandsForAllPlayers(boolean allow) {
        allowCommandsForAllPlayers = allow;
    }
}
