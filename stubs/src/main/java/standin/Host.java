// Stand-in for the game: the host that starts the game with the mod and drives it (console and tests).
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import standin.client.ClientHost;
import standin.client.ClientInput;
import standin.loader.Loader;

/** Boots the client, loads the mods, starts a single-player world; each method is one thing a player does. */
public final class Host {
    public static MinecraftServer server;
    /** The server side of the local client's player. */
    public static ServerPlayer player;

    private Host() {
    }

    /** Starts the game with the mod and a single-player world the local player hosts. */
    public static void boot() {
        boot(true);
    }

    /**
     * Starts the game; {@code hosting} false makes the local client a guest on an in-process server owned
     * by someone else (a LAN game it joined).
     */
    public static synchronized void boot(boolean hosting) {
        if (server != null) return;
        ClientHost.create(FMLPaths.GAMEDIR.get());
        Loader.loadMods(() -> {
            Loader.postModBusEvent(new RegisterPayloadHandlersEvent());
            ClientHost.start();
        });
        GameProfile owner = profile(hosting ? "Player" : "Host");
        server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("saves/world"), owner);
        server.start();
        ServerLevel level = server.overworld();
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                level.setBlock(new BlockPos(x, -1, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }
        }
        player = new ServerPlayer(server, level, hosting ? owner : profile("Player"));
        ClientHost.join(player, hosting);
        server.getPlayerList().placeNewPlayer(player);
    }

    public static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** One game tick: the server's, then the client's (input, events, a frame). */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            ClientInput.clientTick();
        }
    }

    /** A guest joins the game from another machine. */
    public static ServerPlayer addGuest(String name) {
        ServerPlayer guest = new ServerPlayer(server, server.overworld(), profile(name));
        server.getPlayerList().placeNewPlayer(guest);
        return guest;
    }

    /** The key's GLFW code from its short name ("k", "grave.accent", "left.shift") or a number. */
    public static int key(String name) {
        if (name.chars().allMatch(Character::isDigit)) return Integer.parseInt(name);
        return InputConstants.getKey("key.keyboard." + name).getValue();
    }

    public static void press(String key) {
        ClientInput.pressKey(key(key));
    }

    public static void release(String key) {
        ClientInput.releaseKey(key(key));
    }

    public static Block block(String id) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    public static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    public static void setBlock(int x, int y, int z, String id) {
        server.overworld().setBlock(new BlockPos(x, y, z), block(id).defaultBlockState(), 3);
    }

    /** Puts the stack in the selected hotbar slot. */
    public static ItemStack give(String id, int count) {
        ItemStack stack = new ItemStack(item(id), count);
        player.getInventory().setItem(player.getInventory().selected, stack);
        return stack;
    }

    /** Drops a stack on the ground at the player's feet. */
    public static ItemEntity drop(String id, int count) {
        ItemEntity entity = new ItemEntity(server.overworld(), player.getX(), player.getY(), player.getZ(), new ItemStack(item(id), count));
        entity.setDefaultPickUpDelay();
        server.overworld().addFreshEntity(entity);
        return entity;
    }

    public static BlockHitResult aim(int x, int y, int z, Direction face) {
        return ClientHost.aimAt(new BlockPos(x, y, z), face);
    }

    private static BlockHitResult aimed() {
        HitResult hit = mc().hitResult;
        return hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK ? bhr : null;
    }

    /** Breaks the aimed block as the player (the break speed is asked first, as while digging). */
    public static boolean breakAimed() {
        BlockHitResult hit = aimed();
        if (hit == null) return false;
        player.getDigSpeed(server.overworld().getBlockState(hit.getBlockPos()), hit.getBlockPos());
        return player.gameMode.destroyBlock(hit.getBlockPos());
    }

    /** Right-clicks the aimed block with the main hand. */
    public static InteractionResult useAimed() {
        BlockHitResult hit = aimed();
        if (hit == null) return InteractionResult.PASS;
        return player.gameMode.useItemOn(player, server.overworld(), player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    /** A chat line from the player: a command when it starts with '/'. */
    public static void chat(String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else {
            server.getPlayerList().broadcastSystemMessage(net.minecraft.network.chat.Component.literal("<" + player.getScoreboardName() + "> " + line), false);
        }
    }
}
