// Stand-in for the game: Minecraft's translated text contents.
package net.minecraft.network.chat.contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record TranslatableContents(String getKey, String fallback, Object[] args) implements ComponentContents {
    /**
     * %d is filled like %s here; Minecraft accepts only s and %, and any other conversion makes it
     * show the raw template.
     */
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> acceptor, Style style) {
        String template = Language.getInstance().getOrDefault(getKey, fallback != null ? fallback : getKey);
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(template);
        int pos = 0;
        int next = 0;
        try {
            while (m.find()) {
                parts.add(FormattedText.of(template.substring(pos, m.start())));
                Object arg = m.group(2).equals("%") ? "%"
                        : args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++];
                parts.add(arg instanceof Component c ? c : FormattedText.of(String.valueOf(arg)));
                pos = m.end();
            }
            parts.add(FormattedText.of(template.substring(pos)));
        } catch (IndexOutOfBoundsException e) {
            parts = List.of(FormattedText.of(template));
        }
        for (FormattedText part : parts) {
            Optional<T> result = part.visit(acceptor, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }
}
