// Stand-in for the game: Minecraft's server side of a player's connection.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Session;
import standin.server.Network;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    // Host-internal records of what was sent to this player.
    public final List<CustomPacketPayload> payloads = new ArrayList<>();
    public final List<Component> chat = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * The game sends the payload on the player's connection; this stub instead records it in
     * payloads and routes it through Network.
     */
    public void send(CustomPacketPayload payload) {
        if (player == Session.clientPlayer) {
            payloads.add(payload);
            Network.toClient(payload);
        } else {
            CustomPacketPayload received = Network.wireCopy(payload);
            payloads.add(received);
            System.out.println("[to " + player.getScoreboardName() + "] " + received);
        }
    }
}
