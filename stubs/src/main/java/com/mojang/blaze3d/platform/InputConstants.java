// Stand-in for the game: Minecraft's keyboard / mouse key codes and names.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_K = 75;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public static Key getKey(int keyCode, int scanCode) {
        return Type.KEYSYM.getOrCreate(keyCode);
    }

    public static Key getKey(String name) {
        Key known = Key.BY_NAME.get(name);
        if (known != null) return known;
        Type type = name.startsWith(Type.MOUSE.prefix) ? Type.MOUSE : Type.KEYSYM;
        return type.getOrCreate(Integer.parseInt(name.substring(type.prefix.length())) - (type == Type.MOUSE ? 1 : 0));
    }

    public enum Type {
        KEYSYM("key.keyboard."),
        MOUSE("key.mouse.");

        private static final Map<Integer, String> KEY_NAMES = new HashMap<>();

        static {
            String[] named = ("-1 unknown 32 space 96 grave.accent 256 escape 257 enter 258 tab 259 backspace 261 delete"
                    + " 262 right 263 left 264 down 265 up 268 home 269 end 335 keypad.enter 340 left.shift 341 left.control"
                    + " 342 left.alt 344 right.shift 345 right.control 346 right.alt").split(" ");
            for (int i = 0; i < named.length; i += 2) KEY_NAMES.put(Integer.parseInt(named[i]), named[i + 1]);
            for (char c = 'a'; c <= 'z'; c++) KEY_NAMES.put(c - 32, String.valueOf(c));
            for (char c = '0'; c <= '9'; c++) KEY_NAMES.put((int) c, String.valueOf(c));
            for (int code : KEY_NAMES.keySet()) KEYSYM.getOrCreate(code);
            for (int code = 0; code < 8; code++) MOUSE.getOrCreate(code);
        }

        private final String prefix;
        private final Map<Integer, Key> map = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int keyCode) {
            return map.computeIfAbsent(keyCode, code -> new Key(prefix + nameOf(code), this, code));
        }

        private String nameOf(int code) {
            if (this == KEYSYM) return KEY_NAMES.getOrDefault(code, String.valueOf(code));
            return code < 3 ? new String[] {"left", "right", "middle"}[code] : String.valueOf(code + 1);
        }
    }

    public static final class Key {
        private static final Map<String, Key> BY_NAME = new HashMap<>();

        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            BY_NAME.put(name, this);
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            String rest = name.substring(type.prefix.length());
            if (rest.equals("grave.accent")) return Component.literal("`");
            return rest.length() == 1 ? Component.literal(rest.toUpperCase(Locale.ROOT)) : Component.translatableWithFallback(name, rest);
        }
    }
}
