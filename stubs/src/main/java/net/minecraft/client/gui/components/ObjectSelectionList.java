// Stand-in for the game: Minecraft's scrolling selection list (AbstractSelectionList folded in; a widget, not a container here).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public int getRowWidth() {
        return 220;
    }

    private E getEntryAtPosition(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseY - getY()) + (int) scrollAmount - 4;
        boolean inRow = Math.abs(mouseX - width / 2.0) <= getRowWidth() / 2.0 && offset >= 0 && offset / itemHeight < children.size();
        return isMouseOver(mouseX, mouseY) && inRow ? children.get(offset / itemHeight) : null;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No scrollbar or selection highlight is drawn; Minecraft's list renders both.
        E hovered = getEntryAtPosition(mouseX, mouseY);
        for (int i = 0; i < children.size(); i++) {
            int top = getY() + 4 - (int) scrollAmount + i * itemHeight;
            if (top + itemHeight - 4 >= getY() && top <= getY() + height) {
                E entry = children.get(i);
                int left = width / 2 - getRowWidth() / 2 + 2;
                entry.render(guiGraphics, i, top, left, getRowWidth(), itemHeight - 4, mouseX, mouseY, entry == hovered, partialTick);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        E entry = getEntryAtPosition(mouseX, mouseY);
        // A click here leaves focus alone; Minecraft's list focuses the clicked entry.
        return button == 0 && entry != null && entry.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = Math.max(0, children.size() * itemHeight + 8 - height);
        scrollAmount = Math.max(0, Math.min(scrollAmount - scrollY * itemHeight / 2.0, maxScroll));
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseY >= getY() && mouseY <= getY() + height && mouseX >= 0 && mouseX <= width;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick);

        public abstract Component getNarration();
    }
}
