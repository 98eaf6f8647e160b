// Stand-in for the game: Minecraft's component contents.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> acceptor, Style style);
}
