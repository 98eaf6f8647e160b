// Stand-in for the game: Minecraft's client (the game instance).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.stream.Stream;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.phys.HitResult;
import standin.client.ClientHost;

public class Minecraft {
    private static Minecraft instance;

    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();
    private final PackRepository resourcePackRepository;
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;

    public Minecraft(File gameDirectory) {
        instance = this;
        options = new Options(gameDirectory);
        resourcePackRepository = new PackRepository(gameDirectory.toPath().resolve("resourcepacks"));
        resourceManager.registerReloadListener((ResourceManagerReloadListener) manager -> Language.inject(ClientLanguage.loadFrom(manager,
                Stream.of("en_us", options.languageCode).distinct().toList(), false)));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * A null screen simply clears the current one here, whereas the game may open another screen
     * in its place, such as the title screen when no level is loaded.
     */
    public void setScreen(Screen guiScreen) {
        if (screen != null && guiScreen != screen) screen.removed();
        screen = guiScreen;
        if (guiScreen != null) {
            KeyMapping.releaseAll();
            guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public boolean isLocalServer() {
        return getSingleplayerServer() != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return ClientHost.integratedServer();
    }

    /**
     * Runs the task at once on the calling thread, unlike the game, which runs it at once only on
     * its main thread and queues it from any other thread.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }
}
