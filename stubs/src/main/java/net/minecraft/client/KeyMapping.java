// Stand-in for the game: Minecraft's key binding (with NeoForge's modifier / context additions).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final KeyModifier defaultKeyModifier;
    private final IKeyConflictContext keyConflictContext;
    private InputConstants.Key key;
    private KeyModifier keyModifier;
    private boolean isDown;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type, int keyCode, String category) {
        this(name, keyConflictContext, KeyModifier.NONE, type, keyCode, category);
    }

    /**
     * The category argument is dropped here, while Minecraft keeps it for grouping bindings in the
     * controls screen.
     */
    public KeyMapping(String name, IKeyConflictContext keyConflictContext, KeyModifier keyModifier, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.keyConflictContext = keyConflictContext;
        this.defaultKeyModifier = keyModifier;
        setKeyModifierAndCode(keyModifier, defaultKey);
        ALL.add(this);
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.isDown = held;
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL) mapping.isDown = false;
    }

    /** Keys are matched directly here: no lookup table to rebuild. */
    public static void resetMapping() {
    }

    public boolean isDown() {
        return isDown && keyConflictContext.isActive() && keyModifier.isActive(keyConflictContext);
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public String saveString() {
        return key.getName();
    }

    public Component getTranslatedKeyMessage() {
        return keyModifier.getCombinedName(key, key::getDisplayName);
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    public void setKeyModifierAndCode(KeyModifier keyModifier, InputConstants.Key keyCode) {
        this.key = keyCode;
        this.keyModifier = keyModifier.matches(keyCode) ? KeyModifier.NONE : keyModifier;
    }

    public void setToDefault() {
        setKeyModifierAndCode(defaultKeyModifier, defaultKey);
    }
}
