/*
 * Mixin accessor that exposes ItemEntity's pickupDelay field as vt$getPickupDelay().
 */
package com.vt.vt.mixin;

import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemEntity.class)
public interface AccessorItemEntity {
    @Accessor("pickupDelay")
    int vt$getPickupDelay();
}
