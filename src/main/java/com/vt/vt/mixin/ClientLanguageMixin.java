/*
 * Hooks the return of ClientLanguage.getOrDefault to build TextOverrideManager's reverse map,
 * which maps translated text back to its key. Keys starting with "vt." are skipped, and so is text
 * already in the map, so the first key seen keeps the entry. Text that contains % placeholders and
 * also some literal words is registered as well as a regex wildcard template, in which each
 * placeholder matches any text.
 */
package com.vt.vt.mixin;

import com.vt.vt.util.TextOverrideManager;

import java.util.regex.Pattern;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 语言查找拦截，记录翻译结果，并为含 % 的文本登记通配模板
 */
@Mixin(ClientLanguage.class)
public class ClientLanguageMixin {

    @Inject(
        method = "getOrDefault(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
        at = @At("RETURN")
    )
    private void onGetOrDefault(String id, String defaultValue, CallbackInfoReturnable<String> cir) {
        String vanillaResult = cir.getReturnValue();

        // Null or empty results are never recorded.
        if (vanillaResult != null && !vanillaResult.isEmpty()) {
            // 过滤自定义 ID
            if (id != null && !id.startsWith("vt.") && !TextOverrideManager.REVERSE_TRANSLATION_MAP.containsKey(vanillaResult)) {
                TextOverrideManager.REVERSE_TRANSLATION_MAP.put(vanillaResult, id);

                if (vanillaResult.contains("%")) {
                    // Removes § formatting codes (the § sign and the character after it) before
                    // the template is built.
                    String cleanTemplate = vanillaResult.replaceAll("§.", "").trim();
                    // Removes positional placeholders such as %1$s first, then plain ones such as
                    // %s; if nothing is left, the text is made of placeholders only and no
                    // template is registered.
                    String literalPart = cleanTemplate.replaceAll("%[0-9]*\\$[a-zA-Z]", "").replaceAll("%[a-zA-Z]", "").trim();

                    // 如果去掉变量后还有剩余字符（例如 "Slot: "），说明是复合句，
                    // 将占位符替换为 .* 后登记为通配模板
                    if (!literalPart.isEmpty()) {
                        try {
                            // The whole template is quoted and the quoting is broken open at each
                            // placeholder; for example, "Slot: %s" becomes \QSlot: \E.*\Q\E, and
                            // the steps below turn it into ^\QSlot: \E.*$.
                            String regex = Pattern.quote(cleanTemplate)
                                    .replaceAll("%[0-9]*\\$[a-zA-Z]", "\\\\E.*\\\\Q")
                                    .replaceAll("%[a-zA-Z]", "\\\\E.*\\\\Q");
                            regex = "^" + regex + "$";
                            // Removes the empty quote pairs left where a placeholder ends the text
                            // or two placeholders are next to each other.
                            regex = regex.replace("\\Q\\E", "");
                            TextOverrideManager.addWildcardTemplate(vanillaResult, id, regex);
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }
}
