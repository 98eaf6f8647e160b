// Stand-in for the game: Minecraft's integrated server.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import standin.Session;

public class MinecraftServer {
    private final Path worldFolder;
    private final GameProfile owner;
    private final RegistryAccess.Frozen registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private Commands commands;
    private boolean published;

    public MinecraftServer(Path worldFolder, GameProfile owner) {
        this.worldFolder = worldFolder;
        this.owner = owner;
    }

    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {
        });
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void stop() {
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        overworld.tick(hasTimeLeft);
        ConfigTracker.INSTANCE.reloadChangedFiles();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        // Only the overworld is listed; Minecraft also includes every other loaded dimension.
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess.Frozen registryAccess() {
        return registryAccess;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return profile.getName().equalsIgnoreCase(owner.getName());
    }

    public boolean isDedicatedServer() {
        return false;
    }

    /**
     * Game mode and port are ignored and no listener is opened here; Minecraft's integrated server
     * opens the port and can return false on failure.
     */
    public boolean publishServer(GameType gameMode, boolean cheats, int port) {
        playerList.setAllowCommandsForAllPlayers(cheats);
        return published = true;
    }

    public boolean isPublished() {
        return published;
    }

    /**
     * Runs the task at once on the calling thread; Minecraft queues tasks sent from other threads
     * to run on the server thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[console] " + message.getString());
        Session.console.add(message);
    }
}
