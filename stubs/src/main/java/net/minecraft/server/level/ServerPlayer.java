// Stand-in for the game: Minecraft's server-side player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import standin.ClientBridge;
import standin.Session;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, level.getSharedSpawnPos(), 0.0F, gameProfile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        // The level is 4 or 0 from this stub's isOp; Minecraft uses the profile's op permission
        // level, which may be 1 to 4.
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(getGameProfile()) ? 4 : 0);
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (connection == null) return;
        connection.chat.add(message);
        if (this != Session.clientPlayer) {
            System.out.println("[to " + getScoreboardName() + "] " + message.getString());
        } else if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(message, false);
        }
    }

    public OptionalInt openMenu(MenuProvider menu, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu serverMenu = menu.createMenu(containerCounter, getInventory(), this);
        if (serverMenu == null) return OptionalInt.empty();
        // No menu listener is set up and no PlayerContainerEvent.Open is posted here, unlike
        // Minecraft, which does both.
        containerMenu = serverMenu;
        if (this == Session.clientPlayer) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
            extraDataWriter.accept(buf);
            ClientBridge.openMenu(serverMenu, containerCounter, menu.getDisplayName(), buf);
        } else {
            System.out.println("[to " + getScoreboardName() + "] open menu " + menu.getDisplayName().getString());
        }
        return OptionalInt.of(containerCounter);
    }
}
