// Stand-in for the game: Minecraft's keyboard key codes and names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_K = 75;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /**
     * The scan code is ignored here. In Minecraft, a key code of -1 selects a scan-code key
     * instead.
     */
    public static Key getKey(int keyCode, int scanCode) {
        return Type.KEYSYM.getOrCreate(keyCode);
    }

    public static Key getKey(String name) {
        String rest = name.substring("key.keyboard.".length());
        for (Map.Entry<Integer, String> e : Type.KEY_NAMES.entrySet()) {
            if (e.getValue().equals(rest)) return Type.KEYSYM.getOrCreate(e.getKey());
        }
        return Type.KEYSYM.getOrCreate(Integer.parseInt(rest));
    }

    /**
     * Only KEYSYM exists in this stub, whereas Minecraft also has SCANCODE and MOUSE.
     */
    public enum Type {
        KEYSYM;

        private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

        static {
            String[] named = ("-1 unknown 32 space 96 grave.accent 256 escape 257 enter 258 tab 259 backspace 261 delete"
                    + " 262 right 263 left 264 down 265 up 268 home 269 end 335 keypad.enter 340 left.shift 341 left.control"
                    + " 342 left.alt 344 right.shift 345 right.control 346 right.alt").split(" ");
            for (int i = 0; i < named.length; i += 2) KEY_NAMES.put(Integer.parseInt(named[i]), named[i + 1]);
            for (char c = 'a'; c <= 'z'; c++) KEY_NAMES.put(c - 32, String.valueOf(c));
            for (char c = '0'; c <= '9'; c++) KEY_NAMES.put((int) c, String.valueOf(c));
        }

        private final Map<Integer, Key> map = new HashMap<>();

        public Key getOrCreate(int keyCode) {
            return map.computeIfAbsent(keyCode, code -> new Key(KEY_NAMES.getOrDefault(code, String.valueOf(code)), code));
        }
    }

    public static final class Key {
        private final String shortName;
        private final int value;

        private Key(String shortName, int value) {
            this.shortName = shortName;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return "key.keyboard." + shortName;
        }

        public Component getDisplayName() {
            if (shortName.equals("grave.accent")) return Component.literal("`");
            return shortName.length() == 1 ? Component.literal(shortName.toUpperCase(Locale.ROOT)) : Component.translatableWithFallback(getName(), shortName);
        }
    }
}
