// Stand-in for the game: Minecraft's 2D drawing context.
package net.minecraft.client.gui;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.client.Frame;

public class GuiGraphics {
    private final Minecraft minecraft;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    /**
     * This and the three drawing methods below draw nothing in this stub, unlike the game, which
     * paints these shapes and textures.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return draw(font, FormattedText.of(text), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return draw(font, text, x, y, color, dropShadow);
    }

    private int draw(Font font, FormattedText text, int x, int y, int color, boolean dropShadow) {
        String drawn = font.draw(text);
        Frame.current().addText(drawn, x, y, color, false);
        // Text width is taken as six pixels per character here, whereas the game measures each
        // glyph of the font.
        return x + drawn.length() * 6 + (dropShadow ? 1 : 0);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) Frame.current().addItem(stack.getHoverName().getString(), stack.getCount(), x, y);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        String count = String.valueOf(stack.getCount());
        if (stack.getCount() > 1) drawString(font, count, x + 17 - count.length() * 6, y + 9, 0xFFFFFF, true);
    }

    /**
     * Only text lines are drawn here; tooltip components other than text and the tooltip
     * background are skipped.
     */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        TooltipFlag flag = minecraft.options.advancedItemTooltips ? TooltipFlag.Default.ADVANCED : TooltipFlag.Default.NORMAL;
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        stack.getTooltipLines(Item.TooltipContext.of(minecraft.level), minecraft.player, flag).forEach(line -> elements.add(Either.left(line)));
        var event = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, guiWidth(), guiHeight(), elements, -1));
        if (event.isCanceled()) return;
        int lineY = mouseY - 12;
        for (Either<FormattedText, TooltipComponent> element : event.getTooltipElements()) {
            if (element.left().isEmpty()) continue;
            Frame.current().addText(font.draw(element.left().get()), mouseX + 12, lineY, 0xFFFFFFFF, true);
            lineY += lineY == mouseY - 12 ? 12 : 10;
        }
    }
}
