// Stand-in for the game: NeoForge's key modifiers (Ctrl, Shift, Alt).
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import standin.client.ClientInput;

public enum KeyModifier {
    CONTROL(341, 345, "Ctrl"),
    SHIFT(340, 344, "Shift"),
    ALT(342, 346, "Alt"),
    NONE(-1, -1, "");

    private static final KeyModifier[] MODIFIER_VALUES = {SHIFT, CONTROL, ALT};

    private final int leftKey;
    private final int rightKey;
    private final String label;

    KeyModifier(int leftKey, int rightKey, String label) {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.label = label;
    }

    public static KeyModifier getActiveModifier() {
        for (KeyModifier modifier : MODIFIER_VALUES) {
            if (modifier.isActive(null)) return modifier;
        }
        return NONE;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        for (KeyModifier modifier : MODIFIER_VALUES) {
            if (modifier.matches(key)) return true;
        }
        return false;
    }

    public static KeyModifier valueFromString(String stringValue) {
        for (KeyModifier modifier : values()) {
            if (modifier.name().equals(stringValue)) return modifier;
        }
        return NONE;
    }

    public boolean matches(InputConstants.Key key) {
        return key.getType() == InputConstants.Type.KEYSYM && (key.getValue() == leftKey || key.getValue() == rightKey);
    }

    public boolean isActive(IKeyConflictContext conflictContext) {
        return this == NONE || ClientInput.isKeyHeld(leftKey) || ClientInput.isKeyHeld(rightKey);
    }

    public Component getCombinedName(InputConstants.Key key, Supplier<Component> defaultLogic) {
        return this == NONE ? defaultLogic.get() : Component.literal(label + " + ").append(defaultLogic.get());
    }
}
