/*
 * Rewrites arguments at the start of LivingEntity.setHealth and hurt: a NaN or infinite health
 * value becomes 0, and NaN, infinite or negative damage becomes 0.
 */
package com.vt.vt.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityNaNFixMixin {

    @ModifyVariable(method = "setHealth", at = @At("HEAD"), argsOnly = true)
    private float sanitizeHealth(float health) {
        // Positive infinity is also replaced, so it sets health to 0.
        return (Float.isNaN(health) || Float.isInfinite(health)) ? 0.0f : health;
    }

    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true)
    private float sanitizeDamageAmount(float amount) {
        // For example, a damage amount of -5 is passed on to hurt as 0.
        return (Float.isNaN(amount) || Float.isInfinite(amount) || amount < 0.0f) ? 0.0f : amount;
    }
}
