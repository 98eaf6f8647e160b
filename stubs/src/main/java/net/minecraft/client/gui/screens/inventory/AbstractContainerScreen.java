// Stand-in for the game: Minecraft's screen for a container menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int inventoryLabelY = imageHeight - 94;
    protected final T menu;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (Slot slot : menu.slots) {
            guiGraphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            guiGraphics.renderItemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        guiGraphics.drawString(font, title, leftPos + 8, topPos + 6, 0x404040, false);
        guiGraphics.drawString(font, Component.translatable("container.inventory"), leftPos + 8, topPos + inventoryLabelY, 0x404040, false);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
        Slot slot = findSlot(x, y);
        if (slot != null && slot.hasItem()) guiGraphics.renderTooltip(font, slot.getItem(), x, y);
    }

    /**
     * Looks up the slot from the live mouse position divided by the GUI scale, whereas the game
     * returns the slot it recorded as hovered during its last render.
     */
    public Slot getSlotUnderMouse() {
        Minecraft mc = Minecraft.getInstance();
        double scale = mc.getWindow().getGuiScale();
        return findSlot(mc.mouseHandler.xpos() / scale, mc.mouseHandler.ypos() / scale);
    }

    private Slot findSlot(double mouseX, double mouseY) {
        return menu.slots.stream().filter(s -> mouseX >= leftPos + s.x - 1 && mouseX < leftPos + s.x + 17
                && mouseY >= topPos + s.y - 1 && mouseY < topPos + s.y + 17).findFirst().orElse(null);
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }
}
