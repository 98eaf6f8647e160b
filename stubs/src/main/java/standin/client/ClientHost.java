// Stand-in for the game: host-side start-up, world join and leave of the client.
package standin.client;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.Session;
import standin.loader.Loader;

public final class ClientHost {
    private static MinecraftServer integratedServer;

    private ClientHost() {
    }

    public static Minecraft create(Path gameDir) {
        integratedServer = null;
        return new Minecraft(gameDir.toFile());
    }

    public static void start() {
        Minecraft mc = Minecraft.getInstance();
        ReloadableResourceManager resources = (ReloadableResourceManager) mc.getResourceManager();
        Loader.postModBusEvent(new RegisterKeyMappingsEvent(mc.options));
        Loader.postModBusEvent(new RegisterClientReloadListenersEvent(resources));
        MenuScreens.init();
        mc.options.load();
        mc.getResourcePackRepository().reload();
        mc.getResourcePackRepository().setSelected(mc.options.resourcePacks);
        resources.reload(mc.getResourcePackRepository().openAllSelected());
    }

    public static List<PreparableReloadListener> reloadListeners() {
        return ((ReloadableResourceManager) Minecraft.getInstance().getResourceManager()).listeners();
    }

    /** Call before the server logs the player in; {@code hostsServer} false: the client is a guest there. */
    public static LocalPlayer join(ServerPlayer player, boolean hostsServer) {
        Minecraft mc = Minecraft.getInstance();
        Session.clientPlayer = player;
        integratedServer = hostsServer ? player.getServer() : null;
        mc.level = new ClientLevel(player.serverLevel());
        mc.player = new LocalPlayer(mc, mc.level, player);
        mc.gameMode = new MultiPlayerGameMode();
        return mc.player;
    }

    public static void leave() {
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.gameMode, mc.player));
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
        mc.gameMode = null;
        mc.hitResult = null;
        integratedServer = null;
        Session.clientPlayer = null;
    }

    public static MinecraftServer integratedServer() {
        return integratedServer;
    }

    /** The player looks at the face's centre and {@code mc.hitResult} becomes that block hit. */
    public static BlockHitResult aimAt(BlockPos pos, Direction face) {
        Vec3 target = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        // Eye height is fixed at the standing 1.62 blocks; in the game it drops when the player
        // crouches, swims or crawls.
        Vec3 d = target.subtract(Session.clientPlayer.position().add(0, 1.62, 0));
        Session.clientPlayer.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        Session.clientPlayer.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        BlockHitResult hit = new BlockHitResult(target, face, pos.immutable(), false);
        // Set directly rather than by the game's ray cast from the camera, so blocks in the way or
        // out of reach do not change the hit.
        Minecraft.getInstance().hitResult = hit;
        return hit;
    }
}
