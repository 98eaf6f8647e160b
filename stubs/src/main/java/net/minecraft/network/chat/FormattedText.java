// Stand-in for the game: Minecraft's styled text.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style);

    static FormattedText of(String text) {
        return Component.literal(text);
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, piece) -> {
            sb.append(piece);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String content);
    }
}
