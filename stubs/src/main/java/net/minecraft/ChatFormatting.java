// Stand-in for the game: Minecraft's § formatting codes.
package net.minecraft;

public enum ChatFormatting {
    BLACK,
    DARK_BLUE,
    DARK_GREEN,
    DARK_AQUA,
    DARK_RED,
    DARK_PURPLE,
    GOLD,
    GRAY,
    DARK_GRAY,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    WHITE,
    OBFUSCATED,
    BOLD,
    STRIKETHROUGH,
    UNDERLINE,
    ITALIC,
    RESET;

    private static final String CODES = "0123456789abcdefklmnor";

    public boolean isColor() {
        return ordinal() < 16;
    }

    @Override
    public String toString() {
        return "\u00a7" + CODES.charAt(ordinal());
    }

    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
    }

    public static ChatFormatting getByCode(char code) {
        int index = CODES.indexOf(Character.toLowerCase(code));
        return index < 0 ? null : values()[index];
    }
}
