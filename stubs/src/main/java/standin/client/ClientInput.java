// Stand-in for the game: host-side keyboard, mouse and frame driver of the client.
package standin.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientInput {
    private static final Set<Integer> HELD = new HashSet<>();
    private static double mouseX;
    private static double mouseY;

    private ClientInput() {
    }

    public static boolean isKeyHeld(int key) {
        return HELD.contains(key);
    }

    public static double mouseGuiX() {
        return mouseX;
    }

    public static double mouseGuiY() {
        return mouseY;
    }

    public static int modifiers() {
        return (isKeyHeld(340) || isKeyHeld(344) ? 1 : 0) | (isKeyHeld(341) || isKeyHeld(345) ? 2 : 0) | (isKeyHeld(342) || isKeyHeld(346) ? 4 : 0);
    }

    public static void pressKey(int key) {
        HELD.add(key);
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        // Only the Pre event is posted; the game also posts ScreenEvent.KeyPressed.Post when the
        // screen does not take the key.
        if (screen != null && (NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, 0, modifiers())).isCanceled()
                || screen.keyPressed(key, 0, modifiers()))) {
            return;
        }
        if (mc.screen == null) {
            KeyMapping.set(InputConstants.getKey(key, 0), true);
            if (key == 256 && mc.level != null) mc.setScreen(new PauseScreen(true));
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 1, modifiers()));
    }

    public static void releaseKey(int key) {
        HELD.remove(key);
        Minecraft mc = Minecraft.getInstance();
        // Unlike the game, no ScreenEvent.KeyReleased events are posted before or after the screen
        // sees the release.
        if (mc.screen != null && mc.screen.keyReleased(key, 0, modifiers())) return;
        KeyMapping.set(InputConstants.getKey(key, 0), false);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 0, modifiers()));
    }

    public static void tapKey(int key) {
        pressKey(key);
        releaseKey(key);
    }

    public static void typeText(String text) {
        for (char c : text.toCharArray()) {
            if (Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.charTyped(c, modifiers());
        }
    }

    public static void scroll(double deltaY) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, deltaY);
        else NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, deltaY, false, false, false, mouseX, mouseY));
    }

    public static void moveMouse(double guiX, double guiY) {
        mouseX = guiX;
        mouseY = guiY;
    }

    public static void click(double guiX, double guiY) {
        moveMouse(guiX, guiY);
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) return;
        screen.mouseClicked(guiX, guiY, 0);
        if (Minecraft.getInstance().screen == screen) screen.mouseReleased(guiX, guiY, 0);
    }

    public static void shiftClick(double guiX, double guiY) {
        boolean wasHeld = HELD.contains(340);
        if (!wasHeld) pressKey(340);
        click(guiX, guiY);
        if (!wasHeld) releaseKey(340);
    }

    public static void clientTick() {
        if (Minecraft.getInstance().screen != null) Minecraft.getInstance().screen.tick();
        // Only the Post tick event fires here; the game posts ClientTickEvent.Pre before its tick
        // as well.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        renderFrame();
    }

    public static Frame renderFrame() {
        Minecraft mc = Minecraft.getInstance();
        Frame.begin();
        RenderStats.reset();
        GuiGraphics graphics = new GuiGraphics(mc);
        boolean inWorld = mc.level != null && mc.player != null;
        if (inWorld) {
            // One stage only, where the game posts this event for each of its render stages every
            // frame.
            var stage = RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS;
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Camera(mc.player)));
        }
        if (mc.screen != null) mc.screen.render(graphics, (int) mouseX, (int) mouseY, 1.0F);
        // No RenderGuiEvent.Pre is posted, unlike the game.
        if (inWorld) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return Frame.current();
    }

    public static Frame lastFrame() {
        return Frame.current();
    }

    public static String lastFrameText() {
        return Frame.current().print();
    }

    public static void printFrame() {
        Screen screen = Minecraft.getInstance().screen;
        System.out.println("--- frame: " + (screen == null ? "(no screen)" : screen.getClass().getSimpleName()) + " ---");
        String text = renderFrame().print();
        if (!text.isEmpty()) System.out.println(text);
        if (RenderStats.lastVertexCount() > 0) System.out.println("outline drawn in the world: " + RenderStats.lastVertexCount() / 2 + " edges");
        System.out.println("---");
    }
}
