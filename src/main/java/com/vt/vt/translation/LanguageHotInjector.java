/*
 * Edits one entry of the loaded client translation table without reloading resources. It copies
 * the stored map through the mixin accessor, puts or removes the key, and stores an unmodifiable
 * copy back. It does nothing for a null or empty key, or when the active language is not a
 * ClientLanguage.
 */
package com.vt.vt.translation;

import com.vt.vt.mixin.ClientLanguageAccessor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.locale.Language;

public class LanguageHotInjector {

    /**
     * Updates or removes a single entry in the loaded client language storage
     * by swapping in an immutable copy.
     */
    public static void updateKeyInMemory(String key, String newValue) {
        if (key == null || key.isEmpty()) return;

        Language currentLang = Language.getInstance();
        if (currentLang instanceof ClientLanguage clientLang) {
            ClientLanguageAccessor accessor = (ClientLanguageAccessor) clientLang;

            var newStorage = new HashMap<>(accessor.getStorage());

            // A null or empty value removes the key rather than storing an empty translation.
            if (newValue == null || newValue.isEmpty()) {
                newStorage.remove(key);
            } else {
                newStorage.put(key, newValue);
            }

            accessor.setStorage(Map.copyOf(newStorage));
        }
    }
}
