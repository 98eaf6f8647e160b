// Stand-in for the game: Minecraft's text renderer (fixed 6 px glyphs).
package net.minecraft.client.gui;

import java.util.Optional;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;

public class Font {
    public final int lineHeight = 9;

    public int width(FormattedText text) {
        return draw(text).length() * 6;
    }

    String draw(FormattedText text) {
        StringBuilder out = new StringBuilder();
        text.visit((style, piece) -> {
            StringDecomposer.iterateFormatted(piece, style, (position, charStyle, codePoint) -> {
                out.appendCodePoint(codePoint);
                return true;
            });
            return Optional.empty();
        }, Style.EMPTY);
        return out.toString();
    }
}
