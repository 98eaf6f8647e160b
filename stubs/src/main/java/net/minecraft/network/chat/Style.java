// Stand-in for the game: Minecraft's text style.
package net.minecraft.network.chat;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.ChatFormatting;

// Immutable; an unset colour, format or event is inherited from the parent style.
public final class Style {
    public static final Style EMPTY = new Style(null, new EnumMap<>(ChatFormatting.class), null, null);

    private final ChatFormatting color;
    private final Map<ChatFormatting, Boolean> formats;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, Map<ChatFormatting, Boolean> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style withColor(ChatFormatting color) {
        return new Style(color, formats, clickEvent, hoverEvent);
    }

    public Style withUnderlined(Boolean underlined) {
        Map<ChatFormatting, Boolean> changed = new EnumMap<>(formats);
        changed.put(ChatFormatting.UNDERLINE, underlined);
        return new Style(color, changed, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, formats, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, formats, clickEvent, hoverEvent);
    }

    // A colour sets the colour, RESET clears everything, a format turns on.
    public Style applyFormat(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return EMPTY;
        if (format.isColor()) return withColor(format);
        Map<ChatFormatting, Boolean> changed = new EnumMap<>(formats);
        changed.put(format, true);
        return new Style(color, changed, clickEvent, hoverEvent);
    }

    // As a § code: a colour also turns the formats off.
    public Style applyLegacyFormat(ChatFormatting format) {
        return format.isColor() ? new Style(format, EMPTY.formats, clickEvent, hoverEvent) : applyFormat(format);
    }

    public Style applyTo(Style parent) {
        Map<ChatFormatting, Boolean> merged = new EnumMap<>(parent.formats);
        merged.putAll(formats);
        return new Style(color != null ? color : parent.color, merged,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
