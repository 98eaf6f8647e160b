package com.vt.vt.mixin;

import com.vt.vt.config.ConfigSyncManager;
import com.vt.vt.config.UniversalConfigTracker;

import java.util.List;
import java.util.function.Supplier;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin targeting ConfigValue.get() — the VERY LOW level API.
 * Catches EVERY config read throughout the entire game.
 * CRITICALLY: ONLY applies overrides for COMMON-type configs.
 * SERVER and CLIENT configs are authoritative and must NOT be overridden.
 */
@Mixin(value = ModConfigSpec.ConfigValue.class, remap = false)
public abstract class MixinConfigValue<T> {
    /**
     * These shadows supply the spec, path and default value so the override can be looked up for
     * this exact value.
     */
    @Shadow @Final ModConfigSpec spec;
    @Shadow @Final List<String> path;
    @Shadow @Final Supplier<T> defaultSupplier;

    /**
     * HEAD 注入：存在 override 时直接返回 override 值。
     */
    @Inject(method = "get", at = @At("HEAD"), cancellable = true)
    private void vt$onGet(CallbackInfoReturnable<T> cir) {
        // override 未启用时不拦截
        if (!ConfigSyncManager.isOverrideActive()) return;

        // CRITICAL: Only override COMMON-type configs.
        // SERVER configs see the original server's values and should not be changed.
        // CLIENT configs are local and authoritative on the client side.
        if (!UniversalConfigTracker.isCommonSpec(this.spec)) {
            // Non-COMMON specs always miss the cache, so each of their reads while overrides are
            // active triggers a refresh inside isCommonSpec.
            return;
        }
        // A null override or any thrown error falls back to the normal get result.
        try {
            T override = ConfigSyncManager.getOverride(this.spec, this.path, this.defaultSupplier);
            if (override != null) {
                cir.setReturnValue(override);
            }
        } catch (Throwable ignored) {}
    }
}
