/*
 * Mixin accessor for ClientLanguage's translation map: a getter and a setter on the same storage
 * field, the setter marked @Mutable so the final field can be reassigned.
 */
package com.vt.vt.mixin;

import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 读写 {@link ClientLanguage} 的翻译表 storage (final 字段，写入需 @Mutable)。
 */
@Mixin(ClientLanguage.class)
public interface ClientLanguageAccessor {
    @Accessor("storage")
    Map<String, String> getStorage();

    @Mutable
    @Accessor("storage")
    void setStorage(Map<String, String> storage);
}
