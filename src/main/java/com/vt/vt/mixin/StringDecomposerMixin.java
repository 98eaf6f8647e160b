/*
 * Replaces the string argument at the head of StringDecomposer.iterateFormatted with whatever
 * TextOverrideManager.getFastPathText returns. The rest of the method then splits the overridden
 * text into characters instead of the original.
 */
package com.vt.vt.mixin;

import com.vt.vt.util.TextOverrideManager;

import net.minecraft.util.StringDecomposer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 字体绘制文本前的拦截：把要绘制的字符串交给文本覆盖表替换。
 */
@Mixin(StringDecomposer.class)
public class StringDecomposerMixin {

    @ModifyVariable(
        method = "iterateFormatted(Ljava/lang/String;Lnet/minecraft/network/chat/Style;Lnet/minecraft/util/FormattedCharSink;)Z",
        at = @At("HEAD"),
        argsOnly = true
    )
    private static String vt$applyTextOverride(String text) {
        // The returned string becomes the method's text parameter for every later step.
        return TextOverrideManager.getFastPathText(text);
    }
}
