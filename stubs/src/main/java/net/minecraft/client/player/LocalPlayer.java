// Stand-in for the game: Minecraft's local (this client's) player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import standin.client.ClientRecords;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ServerPlayer serverPlayer) {
        super(level, BlockPos.ZERO, 0.0F, serverPlayer.getGameProfile(), serverPlayer.getInventory());
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (!actionBar) ClientRecords.chat.add(message);
        System.out.println("[client " + (actionBar ? "actionbar] " : "chat] ") + message.getString());
    }

    @Override
    public void closeContainer() {
        if (serverPlayer.containerMenu != serverPlayer.inventoryMenu && serverPlayer.containerMenu.containerId == containerMenu.containerId) {
            serverPlayer.closeContainer();
        }
        super.closeContainer();
        minecraft.setScreen(null);
    }

    @Override
    public Vec3 position() {
        return serverPlayer.position();
    }

    @Override
    public Vec3 getLookAngle() {
        return serverPlayer.getLookAngle();
    }
}
