/*
 * When the prevent-scatter setting is on, each item dropped by a dying server player loses its
 * velocity and is placed at the player's position. Canceled events and deaths of other entities
 * pass through.
 */
package com.vt.vt.player;

import com.vt.vt.config.ConfigCommon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public class DeathDropEvent {
    public static void onPlayerDeathDrops(LivingDropsEvent event) {
        if (event.isCanceled()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            if (ConfigCommon.PREVENT_DEATH_DROP_SCATTER.get()) {
                var drops = event.getDrops();
                for (ItemEntity dropItem : drops) {
                    dropItem.setDeltaMovement(0, 0, 0);
                    // Raised 0.1 above the player's feet.
                    dropItem.setPos(player.getX(), player.getY() + 0.1, player.getZ()); 
                }
            }
        }
    }
}
