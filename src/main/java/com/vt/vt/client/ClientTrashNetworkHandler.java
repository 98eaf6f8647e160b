/*
 * Applies a server trash sync on the client, but only when the open menu is a TrashRollbackMenu
 * for the same backup index.
 */
package com.vt.vt.client;

import com.vt.vt.cleaner.TrashRollbackMenu;
import com.vt.vt.network.TrashNetwork;

import net.minecraft.client.Minecraft;

public class ClientTrashNetworkHandler {
    public static void handleSync(TrashNetwork.SyncTrashPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.containerMenu instanceof TrashRollbackMenu menu) {
            // A mismatched index means the payload belongs to another backup, so it is dropped.
            if (menu.backupIndex == payload.backupIndex()) {
                menu.clientTrashItems = payload.items();
                
                // 如果屏幕正开着，调用UI刷新方法
                if (mc.screen instanceof TrashRollbackScreen screen) {
                    screen.updateTrashItems(payload.items());
                }
            }
        }
    }
}
