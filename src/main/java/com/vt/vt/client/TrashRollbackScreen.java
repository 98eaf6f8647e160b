/*
 * Shows a menu's trash items in a scrollable 6-row by 9-column grid that is drawn and hit-tested
 * by hand, apart from the container slots. The items are copied from `menu.clientTrashItems` at
 * `init` and replaced through `updateTrashItems`. `scrollOffs` holds a fraction from 0 to 1 that
 * the mouse wheel and scrollbar dragging change; `getRowOffset` turns it into the first visible
 * row. Clicking a non-empty item sends the backup index, the item's list index and the shift state
 * to the server, and the local list changes only when new items arrive.
 */
package com.vt.vt.client;

import com.vt.vt.cleaner.TrashRollbackMenu;
import com.vt.vt.network.TrashNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class TrashRollbackScreen extends AbstractContainerScreen<TrashRollbackMenu> {
    private static final ResourceLocation CONTAINER_TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    /**
     * Kept as a private copy so later changes to the menu's list do not affect the grid.
     */
    private List<ItemStack> trashItems = new ArrayList<>();
    /**
     * Scroll position from 0 (top) to 1 (last row at the bottom); it is ignored while all items
     * fit in six rows.
     */
    private float scrollOffs = 0.0f;
    private boolean isScrolling = false;

    public TrashRollbackScreen(TrashRollbackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Matches the six-row chest texture: 176 by 222, with the inventory label moved down to
        // y=126.
        this.imageWidth = 176;
        this.imageHeight = 222;
        this.inventoryLabelY = 126;
    }

    @Override
    protected void init() {
        super.init();
        // 初始化时拷贝数据
        if (!menu.clientTrashItems.isEmpty()) {
            // An empty source keeps the current empty list.
            this.trashItems = new ArrayList<>(menu.clientTrashItems);
        }
    }

    public void updateTrashItems(List<ItemStack> newItems) {
        this.trashItems = new ArrayList<>(newItems);
        // 长度变化后修正滚动条比例
        if (this.getMaxRows() == 0) {
            this.scrollOffs = 0.0f;
        } else {
            this.scrollOffs = Mth.clamp(this.scrollOffs, 0.0f, 1.0f);
        }
    }

    private int getMaxRows() {
        // Counts the rows hidden below the six visible ones: 60 items fill 7 rows, which gives 1;
        // 54 items or fewer give 0.
        return Math.max(0, Mth.positiveCeilDiv(trashItems.size(), 9) - 6);
    }

    private int getRowOffset() {
        // Rounds to the nearest row: with `scrollOffs` 0.4 and 3 hidden rows, 1.2 + 0.5 truncates
        // to 1.
        return (int) (this.scrollOffs * this.getMaxRows() + 0.5);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxRows = this.getMaxRows();
        if (maxRows > 0) {
            // One wheel notch moves the scroll by one row's share; scrolling up (positive
            // `scrollY`) moves toward the top.
            this.scrollOffs = Mth.clamp((float) (this.scrollOffs - scrollY / maxRows), 0.0f, 1.0f);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int startX = this.leftPos + 8;
        int startY = this.topPos + 18;
        // 确定垃圾区域范围 (9列 * 18像素 = 162, 6行 * 18像素 = 108)
        if (mouseX >= startX && mouseX < startX + 162 && mouseY >= startY && mouseY < startY + 108) {
            int col = ((int) mouseX - startX) / 18;
            int row = ((int) mouseY - startY) / 18;
            // For example, with the scroll two rows down, a click in row 1, column 3 gives (2 + 1)
            // * 9 + 3 = 30.
            int actualIndex = (this.getRowOffset() + row) * 9 + col;
            if (actualIndex >= 0 && actualIndex < trashItems.size()) {
                ItemStack stack = trashItems.get(actualIndex);
                if (!stack.isEmpty()) {
                    // shift 判定
                    boolean isShift = hasShiftDown();
                    // The index refers to the whole trash list, not the visible cell, and the
                    // server gets the shift state to decide how much to take.
                    PacketDistributor.sendToServer(new TrashNetwork.RequestTakeTrashPayload(this.menu.backupIndex, actualIndex, isShift));
                    return true;
                }
            }
        }

        // 判定点击滚动条区域
        int barX = this.leftPos + 175;
        int barY = this.topPos + 18;
        // The scrollbar hit area sits just right of the panel, at x 175 to 181 and y 18 to 125
        // relative to the panel.
        if (mouseX >= barX && mouseX <= barX + 6 && mouseY >= barY && mouseY <= barY + 107) {
            this.isScrolling = true;
            return true;
        }
        // Clicks outside the grid and scrollbar go to the normal container handling, such as the
        // player's inventory slots.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        this.isScrolling = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.isScrolling && this.getMaxRows() > 0) {
            int barY = this.topPos + 18;
            // The handle is 15 pixels tall on a 107-pixel track, so it travels 92 pixels;
            // subtracting half the handle keeps the cursor on its center. A cursor 53.5 pixels
            // below the track top gives 46/92 = 0.5.
            this.scrollOffs = Mth.clamp(((float) mouseY - barY - 7.5f) / (107.0f - 15.0f), 0.0f, 1.0f);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // 绘制经典的 generic_54 背景
        guiGraphics.blit(CONTAINER_TEXTURE, x, y, 0, 0, this.imageWidth, 125);
        // The texture is drawn in two parts: the top 125 rows at the panel top, then 96 rows taken
        // from texture row 126 and placed at y+125.
        guiGraphics.blit(CONTAINER_TEXTURE, x, y + 125, 0, 126, this.imageWidth, 96);

        // 绘制垃圾桶滚动条
        int barX = x + 175;
        // The handle's top moves over the same 92-pixel range that `mouseDragged` maps back into
        // `scrollOffs`.
        int barY = y + 18 + (int) (this.scrollOffs * (107.0f - 15.0f));
        // 滚动条背景底座
        guiGraphics.fill(barX, y + 18, barX + 5, y + 125, 0x44000000);
        // 可拖拽的滑块
        guiGraphics.fill(barX, barY, barX + 5, barY + 15, 0xFFAAAAAA);

        // 手绘垃圾桶物品格内容
        int startX = x + 8;
        int startY = y + 18;
        int rowOffset = this.getRowOffset();
        // All 54 cells are always visited for the hover highlight, but only indices inside the
        // list draw an item.
        for (int r = 0; r < 6; ++r) {
            for (int c = 0; c < 9; ++c) {
                int itemIdx = (rowOffset + r) * 9 + c;
                int slotX = startX + c * 18;
                int slotY = startY + r * 18;
                
                // 绘制选中格子背景
                if (mouseX >= slotX && mouseX < slotX + 16 && mouseY >= slotY && mouseY < slotY + 16) {
                    guiGraphics.fillGradient(slotX, slotY, slotX + 16, slotY + 16, 0x80FFFFFF, 0x80FFFFFF);
                }

                if (itemIdx < trashItems.size()) {
                    ItemStack stack = trashItems.get(itemIdx);
                    if (!stack.isEmpty()) {
                        guiGraphics.renderItem(stack, slotX, slotY);
                        guiGraphics.renderItemDecorations(this.font, stack, slotX, slotY);
                    }
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // `super.render` draws the background through `renderBg`, including the grid, before the
        // tooltip below is added.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // 手绘悬浮框
        int startX = this.leftPos + 8;
        int startY = this.topPos + 18;
        boolean hoveredTrash = false;
        
        // Uses the same cell maths as `mouseClicked`, so the tooltip matches the item that a click
        // would take.
        if (mouseX >= startX && mouseX < startX + 162 && mouseY >= startY && mouseY < startY + 108) {
            int col = (mouseX - startX) / 18;
            int row = (mouseY - startY) / 18;
            int itemIdx = (this.getRowOffset() + row) * 9 + col;
            if (itemIdx >= 0 && itemIdx < trashItems.size()) {
                ItemStack stack = trashItems.get(itemIdx);
                if (!stack.isEmpty()) {
                    guiGraphics.renderTooltip(this.font, stack, mouseX, mouseY);
                    hoveredTrash = true;
                }
            }
        }

        // The container's own slot tooltip is drawn only when no trash item is hovered, so at most
        // one tooltip appears.
        if (!hoveredTrash) {
            this.renderTooltip(guiGraphics, mouseX, mouseY);
        }
    }
}
