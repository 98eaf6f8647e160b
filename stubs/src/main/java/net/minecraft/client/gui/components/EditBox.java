// Stand-in for the game: Minecraft's single-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean isEditable = true;
    private int cursorPos;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setValue(String text) {
        setText(text, text.length());
    }

    private void setText(String text, int cursor) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        setCursorPosition(cursor);
        if (responder != null) responder.accept(value);
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    public void setEditable(boolean enabled) {
        isEditable = enabled;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(pos, value.length()));
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint == '\u00a7' || codePoint < ' ' || codePoint == 127) return false;
        if (value.length() < maxLength) setText(value.substring(0, cursorPos) + codePoint + value.substring(cursorPos), cursorPos + 1);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only two key codes are handled here, unlike the game's text field, which also handles
        // cursor movement, forward deletion, selection and the clipboard.
        switch (keyCode) {
            case 259 -> {
                if (cursorPos > 0) setText(value.substring(0, cursorPos - 1) + value.substring(cursorPos), cursorPos - 1);
            }
            case 269 -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, isEditable ? 0xE0E0E0 : 0x707070, true);
    }
}
