/*
 * Registers /vt clean and /vt rollback [index]. Both need the configured cleaner permission. Clean
 * runs a cleanup at once and reports how many entities were removed. Rollback gets or loads the
 * shared inventory for a backup (1 is the newest) and opens it as a menu for the calling player.
 */
package com.vt.vt.cleaner;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.vt.vt.config.ConfigCommon;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;

public class VTCommandRegistry {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("vt")
                        .then(Commands.literal("clean")
                                .requires(src -> ConfigCommon.CLEANER_PERMISSION.get().hasPermission(src))
                                .executes(ctx -> {
                                    int count = TrashCleanerService.executeCleanup(ctx.getSource().getServer());
                                    ctx.getSource().sendSuccess(() -> Component.translatable("vt.command.clean.success", count), true);
                                    return count;
                                })
                        )
                        .then(Commands.literal("rollback")
                                .requires(src -> ConfigCommon.CLEANER_PERMISSION.get().hasPermission(src))
                                .executes(ctx -> handleRollbackCommand(ctx.getSource(), 1))
                                .then(Commands.argument("index", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            int idx = IntegerArgumentType.getInteger(ctx, "index");
                                            return handleRollbackCommand(ctx.getSource(), idx);
                                        })
                                )
                        )
        );
    }

    private static int handleRollbackCommand(CommandSourceStack source, int index) {
        // Only players can open the menu, so other command sources get a failure message.
        if (!source.isPlayer()) {
            source.sendFailure(Component.translatable("vt.command.no_permission"));
            return 0;
        }
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;
        return openRollbackMenu(player, index);
    }

    private static int openRollbackMenu(ServerPlayer player, int index) {
        // If the index is already open, this reuses the existing session, so several players see
        // and edit the same items.
        SharedTrashInventory inventory = CleanupManager.getOrCreateSharedInventory(player.getServer(), index);

        if (inventory == null) {
            player.sendSystemMessage(Component.translatable("vt.command.rollback.not_found", index));
            return 0;
        }

        // The index is written to the open-menu buffer so the client can build a matching menu for
        // the same backup.
        player.openMenu(new SimpleMenuProvider(
                (id, pInv, p) -> new TrashRollbackMenu(id, pInv, index),
                Component.translatable("vt.gui.rollback.title", index)
        ), buffer -> buffer.writeInt(index));

        // This runs after openMenu so the player's open menu is already the rollback menu and
        // receives the sync, along with every other viewer of this index.
        CleanupManager.broadcastInventoryUpdate(player.getServer(), index);
        return 1;
    }
}
