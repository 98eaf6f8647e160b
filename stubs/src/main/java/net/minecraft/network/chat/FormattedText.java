// Stand-in for the game: Minecraft's styled text.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    // Walks the styled pieces (each style applied over the given one); stops at the first non-empty answer.
    <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style);

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> acceptor, Style style) {
                return acceptor.accept(style, text);
            }
        };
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
