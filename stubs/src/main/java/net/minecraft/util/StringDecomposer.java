// Stand-in for the game: Minecraft's §-code aware text walker.
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class StringDecomposer {
    public static boolean iterateFormatted(String text, Style style, FormattedCharSink sink) {
        Style current = style;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                if (++i >= text.length()) break;
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(i));
                if (format != null) current = format == ChatFormatting.RESET ? style : current.applyLegacyFormat(format);
            } else {
                // A lone surrogate is passed on as it is; the game passes the replacement
                // character U+FFFD instead.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, current, cp)) return false;
                i += Character.charCount(cp) - 1;
            }
        }
        return true;
    }
}
