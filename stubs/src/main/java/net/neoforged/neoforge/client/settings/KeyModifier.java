// Stand-in for the game: NeoForge's key modifiers (Ctrl, Shift, Alt).
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import standin.client.ClientInput;

public enum KeyModifier {
    /**
     * Ctrl is the Control keys on every platform here; the game uses Command on macOS.
     */
    CONTROL(341, 345, "Ctrl"),
    SHIFT(340, 344, "Shift"),
    ALT(342, 346, "Alt"),
    NONE(-1, -1, "");

    private static final List<KeyModifier> MODIFIER_VALUES = List.of(SHIFT, CONTROL, ALT);

    private final int leftKey;
    private final int rightKey;
    private final String label;

    KeyModifier(int leftKey, int rightKey, String label) {
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.label = label;
    }

    public static KeyModifier getActiveModifier() {
        return MODIFIER_VALUES.stream().filter(m -> m.isActive(null)).findFirst().orElse(NONE);
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        return MODIFIER_VALUES.stream().anyMatch(m -> m.matches(key));
    }

    public static KeyModifier valueFromString(String stringValue) {
        return MODIFIER_VALUES.stream().filter(m -> m.name().equals(stringValue)).findFirst().orElse(NONE);
    }

    public boolean matches(InputConstants.Key key) {
        return key.getValue() == leftKey || key.getValue() == rightKey;
    }

    public boolean isActive(IKeyConflictContext conflictContext) {
        return this == NONE || ClientInput.isKeyHeld(leftKey) || ClientInput.isKeyHeld(rightKey);
    }

    public Component getCombinedName(InputConstants.Key key, Supplier<Component> defaultLogic) {
        // Uses fixed English labels, where the game builds the name from a translation key.
        return this == NONE ? defaultLogic.get() : Component.literal(label + " + ").append(defaultLogic.get());
    }
}
