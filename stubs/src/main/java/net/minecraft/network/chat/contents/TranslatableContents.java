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

// Resolved through the current Language each time it is walked: %s / %d take the next argument,
// %2$s a given one, %% is a percent sign; a template that does not fit its arguments is shown as it is.
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    private List<FormattedText> decompose() {
        String template = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        List<FormattedText> parts = new ArrayList<>();
        Matcher m = FORMAT.matcher(template);
        int pos = 0;
        int next = 0;
        try {
            while (m.find()) {
                parts.add(FormattedText.of(template.substring(pos, m.start())));
                if (m.group(2).equals("%")) {
                    parts.add(FormattedText.of("%"));
                } else {
                    Object arg = args[m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++];
                    parts.add(arg instanceof Component c ? c : FormattedText.of(String.valueOf(arg)));
                }
                pos = m.end();
            }
        } catch (IndexOutOfBoundsException e) {
            return List.of(FormattedText.of(template));
        }
        parts.add(FormattedText.of(template.substring(pos)));
        return parts;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> acceptor, Style style) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(acceptor, style);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }
}
