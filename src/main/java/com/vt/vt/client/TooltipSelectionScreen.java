/*
 * Lists the non-blank lines of a tooltip as clickable rows. Clicking a row with the left button
 * looks up a native translation key for the line and opens `TextEditScreen`. That screen opens in
 * key mode when a key is found and in plain-text mode otherwise. The screen passed in is handed on
 * as the edit screen's previous screen, so closing the editor skips this list. Cancel returns to
 * the same screen.
 */
package com.vt.vt.client;

import com.vt.vt.util.TextOverrideManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * 【提示框分行选择屏幕】
 * 展示提示框的分行列表，供玩家选择要编辑的行。
 */
public class TooltipSelectionScreen extends Screen {

    /**
     * Kept as given and read again on each `init`, so a rebuild lists the lines again.
     */
    private final List<Component> lines;
    private final Screen previousScreen;
    private TooltipSelectionList list;

    public TooltipSelectionScreen(List<Component> lines, Screen previousScreen) {
        super(Component.translatable("vt.screen.selection.title"));
        this.lines = lines;
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        int listTop = 32;
        int listBottom = this.height - 36;
        // The list runs from y=32 down to 36 pixels above the bottom, with 24-pixel rows; this
        // leaves room for the header at y=12 and the cancel button at height-28.
        this.list = new TooltipSelectionList(this.minecraft, this.width, listBottom - listTop, listTop, 24);

        for (Component line : lines) {
            // Lines that are empty or only whitespace, such as spacer lines, get no row.
            if (!line.getString().trim().isEmpty()) {
                this.list.addLine(line);
            }
        }
        this.addRenderableWidget(this.list);

        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.cancel"), btn -> this.onClose())
                .bounds(this.width / 2 - 50, this.height - 28, 100, 20).build());
    }

    // 停用默认背景遮罩
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xD50A0A0A);
        // The header is drawn after `super.render`, so the list cannot cover it.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, Component.translatable("vt.screen.selection.header"), this.width / 2, 12, 0x55FF55);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.previousScreen);
        }
    }

    public class TooltipSelectionList extends ObjectSelectionList<TooltipSelectionList.Entry> {
        public TooltipSelectionList(Minecraft mc, int width, int height, int y, int itemHeight) {
            super(mc, width, height, y, itemHeight);
        }

        public void addLine(Component line) {
            this.addEntry(new Entry(line));
        }

        @Override
        public int getRowWidth() {
            // Rows are at most 360 wide; on a 300-wide window they shrink to 260.
            return Math.min(360, width - 40);
        }

        public class Entry extends ObjectSelectionList.Entry<Entry> {
            private final Component line;

            public Entry(Component line) {
                this.line = line;
            }

            @Override
            public Component getNarration() {
                return this.line;
            }

            @Override
            public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick) {
                // The box is 2 pixels shorter than the row, which leaves a gap between rows.
                int bgColor = isHovered ? 0x80555555 : 0x40000000;
                graphics.fill(left, top, left + width, top + height - 2, bgColor);
                graphics.renderOutline(left, top, width, height - 2, isHovered ? 0xFF55FF55 : 0x60FFFFFF);

                // Centers the text in that shortened box: for a 24-high row and 9-pixel text, the
                // offset is (22-9)/2 = 6.
                int textY = top + (height - 2 - font.lineHeight) / 2;
                graphics.drawCenteredString(font, this.line, left + width / 2, textY, 0xFFFFFF);
            }

            @Override
            public boolean mouseClicked(double mouseX, double mouseY, int button) {
                // Only the left button opens the editor; other buttons return false so the event
                // can be handled elsewhere.
                if (button == 0) {
                    String plainText = this.line.getString();
                    // This result, not the displayed string, is used for the key lookup and as the
                    // initial text when no key is found.
                    String trulyOriginal = TextOverrideManager.getTrulyOriginalText(plainText);

                    // 根据渲染文本查找原生翻译键
                    String nativeKey = TextOverrideManager.findNativeKeyForRenderedText(trulyOriginal);
                    boolean isTranslation = (nativeKey != null);

                    // When a key is found, the key and its raw template become the target and
                    // initial text in key mode; otherwise the displayed text is the target key and
                    // the looked-up original is the initial text.
                    TextEditScreen.open(isTranslation ? nativeKey : plainText,
                            isTranslation ? TextOverrideManager.getRawTemplateOfKey(nativeKey) : trulyOriginal,
                            isTranslation, previousScreen);
                    return true;
                }
                return false;
            }
        }
    }
}
