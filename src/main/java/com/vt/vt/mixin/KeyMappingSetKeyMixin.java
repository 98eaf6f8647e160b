/*
 * After KeyMapping.setKey returns, passes that one mapping to KeybindGuardManager.saveSingleKey,
 * so each rebinding is stored as it happens.
 */
package com.vt.vt.mixin;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.client.KeybindGuardManager;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在按键绑定被修改后保存该按键
 */
@Mixin(KeyMapping.class)
public abstract class KeyMappingSetKeyMixin {
    @Inject(method = "setKey", at = @At("RETURN"))
    private void onKeyChanged(InputConstants.Key key, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a KeyMapping at compile
        // time; at runtime this is the mapping being changed.
        KeyMapping self = (KeyMapping) (Object) this;
        // 仅更新当前发生变化的单个按键，避免遍历所有映射
        KeybindGuardManager.saveSingleKey(self);
    }
}
