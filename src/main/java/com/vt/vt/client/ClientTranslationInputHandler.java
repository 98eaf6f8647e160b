/*
 * Lets a player press a key over GUI text, an item or a tooltip to open an editor for its
 * translation text, or press the selector variant to choose among every candidate string in view.
 * Tooltip gather events cache the hovered stack and text lines with a timestamp. The key handlers
 * read that cache, the widget tree, the slot under the mouse, JEI or EMI hover state reached by
 * reflection, and shared fields of TextOverrideManager. They then open TextEditScreen or
 * TooltipSelectionScreen and cancel the key event. Key mappings are registered on the mod bus and
 * the other handlers run on the game bus.
 */
package com.vt.vt.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.mixin.AccessorTooltip;
import com.vt.vt.util.TextOverrideManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "vt", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientTranslationInputHandler {

    /**
     * Defaults to K with a universal conflict context, so it can fire both in screens and in the
     * world. The handlers compare only its raw key code, so modifiers set on this mapping are not
     * checked there.
     */
    public static final KeyMapping MODIFY_KEY = new KeyMapping(
            "key.vt.universal_modifier",
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            "key.categories.vt"
    );

    /**
     * Uses the same default key as MODIFY_KEY, plus Shift. Because the handlers compare raw codes,
     * holding Shift is what separates selector from modify when both bindings share a key.
     */
    public static final KeyMapping SELECTOR_KEY = new KeyMapping(
            "key.vt.tooltip_selector",
            KeyConflictContext.UNIVERSAL,
            KeyModifier.SHIFT,          
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,          
            "key.categories.vt"
    );

    /**
     * Copy of the stack from the last tooltip gather event, or EMPTY when that tooltip had no
     * item.
     */
    private static ItemStack currentHoveredItemStack = ItemStack.EMPTY;
    /**
     * Text lines of the last gathered tooltip; each gather event replaces the whole list.
     */
    private static List<Component> currentHoveredTooltipLines = Collections.emptyList();
    /**
     * Wall-clock milliseconds of the last gather event; isTooltipActive treats the cache as fresh
     * for 200 ms after it.
     */
    private static long lastTooltipUpdateTime = 0;

    /**
     * Reflection bridge to JEI, and to EMI in getRecipeViewerHovered, so none of their classes are
     * needed at compile time. Every failure ends as false or ItemStack.EMPTY rather than an
     * exception.
     */
    private static class JeiCompat {
        /**
         * Evaluated once, when this nested class is first initialized.
         */
        private static final boolean IS_LOADED = ModList.get().isLoaded("jei");
        private static boolean initialized = false;

        private static Method getRuntimeMethod;
        private static Method getIngredientListOverlayMethod;
        private static Method getBookmarkOverlayMethod;
        private static Method getRecipesGuiMethod;
        private static Method getIngredientUnderMouseMethod;
        private static Method hasKeyboardFocusMethod;

        /**
         * Resolves the reflective handles once. The flag is set before the lookups, so a failed
         * lookup is never retried and every handle after the failing one stays null.
         */
        private static void init() {
            if (initialized || !IS_LOADED) return;
            initialized = true;

            try {
                Class<?> internalClass = Class.forName("mezz.jei.common.Internal");
                getRuntimeMethod = internalClass.getMethod("getRuntime");

                Class<?> runtimeClass = Class.forName("mezz.jei.api.runtime.IJeiRuntime");
                getIngredientListOverlayMethod = runtimeClass.getMethod("getIngredientListOverlay");
                getBookmarkOverlayMethod = runtimeClass.getMethod("getBookmarkOverlay");
                getRecipesGuiMethod = runtimeClass.getMethod("getRecipesGui");

                Class<?> overlayClass = Class.forName("mezz.jei.api.runtime.IIngredientListOverlay");
                getIngredientUnderMouseMethod = overlayClass.getMethod("getIngredientUnderMouse");
                hasKeyboardFocusMethod = overlayClass.getMethod("hasKeyboardFocus");
            } catch (Throwable ignored) {}
        }

        /**
         * True when JEI's ingredient list overlay has keyboard focus, for example its search
         * field. It is called on every key press that matches a binding.
         */
        public static boolean isTyping() {
            if (!IS_LOADED) return false;
            init();
            try {
                // A null handle means init failed at its first lookup. getRuntime is static, hence
                // invoke(null).
                if (getRuntimeMethod == null) return false;
                Object runtime = getRuntimeMethod.invoke(null);
                if (runtime == null) return false;

                Object overlay = getIngredientListOverlayMethod.invoke(runtime);
                if (overlay == null) return false;

                return (Boolean) hasKeyboardFocusMethod.invoke(overlay);
            } catch (Throwable ignored) {}
            return false;
        }

        /**
         * Returns the first non-empty stack from the ingredient list, then the bookmarks, then the
         * recipe GUI.
         */
        public static ItemStack getHoveredStack() {
            if (!IS_LOADED) return ItemStack.EMPTY;
            init();
            try {
                if (getRuntimeMethod == null) return ItemStack.EMPTY;
                Object runtime = getRuntimeMethod.invoke(null);
                if (runtime == null) return ItemStack.EMPTY;

                // 1. Try the ingredient list overlay
                ItemStack stack = extractFromOverlay(getIngredientListOverlayMethod.invoke(runtime));
                if (!stack.isEmpty()) return stack;

                // 2. Try the bookmark overlay
                stack = extractFromOverlay(getBookmarkOverlayMethod.invoke(runtime));
                if (!stack.isEmpty()) return stack;

                // 3. Try the recipes GUI
                stack = extractFromOverlay(getRecipesGuiMethod.invoke(runtime));
                if (!stack.isEmpty()) return stack;

            } catch (Throwable ignored) {}
            return ItemStack.EMPTY;
        }

        /**
         * Hovered ingredient of one JEI view as an ItemStack; ingredients that are not item stacks
         * end as EMPTY.
         */
        private static ItemStack extractFromOverlay(Object overlay) {
            if (overlay == null) return ItemStack.EMPTY;
            try {
                // 书签与配方界面不是 IIngredientListOverlay，按其自身类别查找同名方法
                Method method = getIngredientUnderMouseMethod.getDeclaringClass().isInstance(overlay) ? getIngredientUnderMouseMethod : overlay.getClass().getMethod("getIngredientUnderMouse");
                Object opt = method.invoke(overlay);
                // The result is expected to be an Optional; anything else falls through to EMPTY.
                if (opt instanceof Optional<?> optional && optional.isPresent()) {
                    Object typed = optional.get();

                    // The ingredient may be an ItemStack directly
                    if (typed instanceof ItemStack itemStack) {
                        return itemStack;
                    }

                    // Otherwise it may be a typed ingredient wrapper exposing getItemStack() as Optional<ItemStack>
                    try {
                        Method getItemStack = typed.getClass().getMethod("getItemStack");
                        Object res = getItemStack.invoke(typed);
                        if (res instanceof Optional<?> optionalStack && optionalStack.isPresent() && optionalStack.get() instanceof ItemStack ingredientStack) {
                            return ingredientStack;
                        }
                    } catch (Throwable ignored) {}
                    
                    // Fallback: try getIngredient() for generic ITypedIngredient
                    try {
                        Method getIngredient = typed.getClass().getMethod("getIngredient");
                        Object res = getIngredient.invoke(typed);
                        if (res instanceof ItemStack ingredientStack) {
                            return ingredientStack;
                        }
                    } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {}
            return ItemStack.EMPTY;
        }

        /**
         * JEI takes precedence; EMI is only asked when JEI yields nothing or is absent.
         */
        private static ItemStack getRecipeViewerHovered() {
            // First try JEI
            ItemStack jei = getHoveredStack();
            if (!jei.isEmpty()) return jei;
            
            // Then try EMI
            if (ModList.get().isLoaded("emi")) {
                try {
                    Class<?> api = Class.forName("dev.emi.emi.api.EmiApi");
                    // EMI's getHoveredStack is static; the result counts only if its getItemStack
                    // gives a non-empty ItemStack.
                    Object stack = api.getMethod("getHoveredStack").invoke(null);
                    if (stack != null) {
                        Object itemStack = stack.getClass().getMethod("getItemStack").invoke(stack);
                        if (itemStack instanceof ItemStack found && !found.isEmpty()) return found;
                    }
                } catch (Throwable ignored) {}
            }
            return ItemStack.EMPTY;
        }
    }

    @EventBusSubscriber(modid = "vt", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(MODIFY_KEY);
            event.register(SELECTOR_KEY);
        }
    }

    @SubscribeEvent
    public static void onRenderTooltipGather(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();
        // Stores a copy, so later changes to the rendered stack do not alter the cache.
        currentHoveredItemStack = (stack == null || stack.isEmpty()) ? ItemStack.EMPTY : stack.copy();

        List<Component> lines = new ArrayList<>();
        // Each element is an Either of text or a tooltip component, and only the text side is
        // kept. Text that is not a Component becomes a literal through getString, which drops any
        // translation key.
        for (var element : event.getTooltipElements()) {
            element.ifLeft(text -> {
                if (text instanceof Component comp) {
                    lines.add(comp);
                } else if (text != null) {
                    lines.add(Component.literal(text.getString()));
                }
            });
        }

        currentHoveredTooltipLines = lines;
        lastTooltipUpdateTime = System.currentTimeMillis();
    }

    /**
     * A tooltip gathered within the last 200 ms counts as still shown. Example: gathered at
     * t=1000, a press at 1150 sees it as active, and a press at 1250 does not.
     */
    private static boolean isTooltipActive() {
        return System.currentTimeMillis() - lastTooltipUpdateTime < 200 && !currentHoveredTooltipLines.isEmpty();
    }

    @SubscribeEvent
    public static void onScreenKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        int pressedKeyCode = event.getKeyCode();

        int rawModifierKey = MODIFY_KEY.getKey().getValue();
        int rawSelectorKey = SELECTOR_KEY.getKey().getValue();

        // Compares raw key codes only, so a press matching either binding continues whatever
        // modifiers are held.
        if (pressedKeyCode != rawModifierKey && pressedKeyCode != rawSelectorKey) return;
        
        // Prevents opening an editor on top of the editors themselves.
        if (mc.screen instanceof TextEditScreen || mc.screen instanceof TooltipSelectionScreen) return;
        if (isUserTyping(event.getScreen())) return;

        // Converts window pixels to GUI coordinates to match widget bounds. Example: xpos 640 at
        // GUI scale 2 gives 320.
        double mouseX = mc.mouseHandler.xpos() / mc.getWindow().getGuiScale();
        double mouseY = mc.mouseHandler.ypos() / mc.getWindow().getGuiScale();

        boolean isSelectorTriggered;
        // With a shared key K, Shift+K is the selector and plain K is modify. With distinct keys
        // the selector key alone decides and Shift is not needed.
        if (rawSelectorKey == rawModifierKey) {
            isSelectorTriggered = (pressedKeyCode == rawSelectorKey) && Screen.hasShiftDown();
        } else {
            isSelectorTriggered = (pressedKeyCode == rawSelectorKey);
        }

        // Selector path: collect every candidate string, drop duplicates by trimmed text, and let
        // the user pick one.
        if (isSelectorTriggered) {
            List<Component> aggregated = new ArrayList<>();
            Set<String> seenTexts = new HashSet<>();

            // The first component with a given trimmed text wins, and null or blank ones are
            // skipped. The order of collection below therefore sets the order of the list.
            Consumer<Component> addUnique = (comp) -> {
                if (comp == null) return;
                String text = comp.getString().trim();
                if (!text.isEmpty() && seenTexts.add(text)) {
                    aggregated.add(comp);
                }
            };

            // The fresh cache is preferred; otherwise the tooltip last recorded by
            // TextOverrideManager is used.
            if (isTooltipActive()) {
                currentHoveredTooltipLines.forEach(addUnique);
            } else if (TextOverrideManager.lastActiveTooltip != null) {
                TextOverrideManager.lastActiveTooltip.forEach(addUnique);
            }

            // The full tooltip lines of each candidate stack are added. A stack found through
            // several sources adds nothing new, because of the dedupe.
            List<ItemStack> potentialItems = new ArrayList<>();
            if (isTooltipActive() && !currentHoveredItemStack.isEmpty()) potentialItems.add(currentHoveredItemStack);

            if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen) {
                Slot slot = containerScreen.getSlotUnderMouse();
                if (slot != null && slot.hasItem()) potentialItems.add(slot.getItem());
            }

            ItemStack jeiItem = JeiCompat.getRecipeViewerHovered();
            if (!jeiItem.isEmpty()) potentialItems.add(jeiItem);

            if (TextOverrideManager.lastActiveItemStack != null && !TextOverrideManager.lastActiveItemStack.isEmpty()) {
                potentialItems.add(TextOverrideManager.lastActiveItemStack);
            }

            for (ItemStack item : potentialItems) {
                // Tooltips are rebuilt with the current advanced-tooltip setting, so the lines
                // match what the player would see.
                List<Component> lines = item.getTooltipLines(Item.TooltipContext.of(mc.level), mc.player, mc.options.advancedItemTooltips ? TooltipFlag.Default.ADVANCED : TooltipFlag.Default.NORMAL);
                lines.forEach(addUnique);
            }

            // Collects every hovered widget, including those in nested containers, not only the
            // topmost one. Each adds its label and its tooltip.
            List<AbstractWidget> allHoveredWidgets = new ArrayList<>();
            findAllHoveredWidgets(event.getScreen(), mouseX, mouseY, allHoveredWidgets);
            for (AbstractWidget widget : allHoveredWidgets) {
                addUnique.accept(widget.getMessage());
                addUnique.accept(extractWidgetTooltip(widget));
            }

            // Text under the cursor recorded by TextOverrideManager, passed through
            // getTrulyOriginalText before it is added.
            String rawText = TextOverrideManager.hoveredTextString;
            if (rawText != null && !rawText.trim().isEmpty()) {
                addUnique.accept(Component.literal(TextOverrideManager.getTrulyOriginalText(rawText)));
            }

            // If nothing was collected, the event is not canceled and the key reaches the screen.
            if (!aggregated.isEmpty()) {
                mc.setScreen(new TooltipSelectionScreen(aggregated, event.getScreen()));
                event.setCanceled(true);
                return;
            }

        } else {
            // Modify path: the first match wins, in this order: widget label, slot item,
            // recipe-viewer item, widget tooltip, cached tooltip, last active item, hovered raw
            // text.
            AbstractWidget topmostWidget = findTopmostHoveredWidget(event.getScreen(), mouseX, mouseY);
            if (topmostWidget != null) {
                Component widgetMsg = topmostWidget.getMessage();
                if (widgetMsg != null && !widgetMsg.getString().trim().isEmpty()) {
                    openEditScreenForComponent(widgetMsg, event.getScreen());
                    event.setCanceled(true);
                    return;
                }
            }

            // A slot item outranks both a recipe-viewer item and the widget's tooltip.
            if (event.getScreen() instanceof AbstractContainerScreen<?> containerScreen) {
                Slot slot = containerScreen.getSlotUnderMouse();
                if (slot != null && slot.hasItem()) {
                    openEditScreenForItem(slot.getItem(), event.getScreen());
                    event.setCanceled(true);
                    return;
                }
            }

            ItemStack jeiItem = JeiCompat.getRecipeViewerHovered();
            if (!jeiItem.isEmpty()) {
                openEditScreenForItem(jeiItem, event.getScreen());
                event.setCanceled(true);
                return;
            }

            // The widget's tooltip is used only when its label was blank and no item was found.
            if (topmostWidget != null) {
                Component iconTooltip = extractWidgetTooltip(topmostWidget);
                if (iconTooltip != null && !iconTooltip.getString().trim().isEmpty()) {
                    openEditScreenForComponent(iconTooltip, event.getScreen());
                    event.setCanceled(true);
                    return;
                }
            }

            // The cached tooltip's item is preferred; without one, only the first text line is
            // edited.
            if (isTooltipActive()) {
                if (!currentHoveredItemStack.isEmpty()) {
                    openEditScreenForItem(currentHoveredItemStack, event.getScreen());
                    event.setCanceled(true);
                    return;
                } else if (!currentHoveredTooltipLines.isEmpty()) {
                    openEditScreenForComponent(currentHoveredTooltipLines.get(0), event.getScreen());
                    event.setCanceled(true);
                    return;
                }
            }

            // The item TextOverrideManager last recorded, used when nothing is hovered now.
            if (TextOverrideManager.lastActiveItemStack != null && !TextOverrideManager.lastActiveItemStack.isEmpty()) {
                openEditScreenForItem(TextOverrideManager.lastActiveItemStack, event.getScreen());
                event.setCanceled(true);
                return;
            }

            String rawText = TextOverrideManager.hoveredTextString;
            String ctxKey = TextOverrideManager.hoveredKey;
            // The event is canceled only here, when raw text exists; otherwise the key passes
            // through to the screen.
            if (rawText != null && !rawText.isEmpty()) {
                String pristineText = TextOverrideManager.getTrulyOriginalText(rawText);
                TextEditScreen.open(ctxKey, pristineText, TextOverrideManager.hoveredTextHasNativeKey, event.getScreen());
                event.setCanceled(true);
            }
        }
    }

    /**
     * Walks children from last to first and checks a container's children before the container
     * itself, so later children and inner widgets win. Returns null when no visible widget is
     * under the point.
     */
    private static AbstractWidget findTopmostHoveredWidget(ContainerEventHandler container, double mx, double my) {
        List<? extends GuiEventListener> children = container.children();
        for (int i = children.size() - 1; i >= 0; i--) {
            GuiEventListener child = children.get(i);
            if (child instanceof ContainerEventHandler subContainer) {
                AbstractWidget innerWidget = findTopmostHoveredWidget(subContainer, mx, my);
                if (innerWidget != null) return innerWidget;
            }
            if (child instanceof AbstractWidget widget && widget.visible && widget.isMouseOver(mx, my)) return widget;
        }
        return null;
    }

    /**
     * Uses the same traversal but collects every visible hovered widget. The contains check stops
     * a widget reachable through two containers from being added twice.
     */
    private static void findAllHoveredWidgets(ContainerEventHandler container, double mx, double my, List<AbstractWidget> result) {
        List<? extends GuiEventListener> children = container.children();
        for (int i = children.size() - 1; i >= 0; i--) {
            GuiEventListener child = children.get(i);
            if (child instanceof ContainerEventHandler subContainer) findAllHoveredWidgets(subContainer, mx, my, result);
            if (child instanceof AbstractWidget widget && widget.visible && widget.isMouseOver(mx, my) && !result.contains(widget)) {
                result.add(widget);
            }
        }
    }

    /**
     * Reads a Tooltip's message through the mixin accessor. Returns null when there is no tooltip
     * or its text is blank.
     */
    private static Component extractWidgetTooltip(AbstractWidget widget) {
        Tooltip tooltip = widget.getTooltip();
        if (tooltip instanceof AccessorTooltip accessor) {
            Component comp = accessor.vt$getMessage();
            return (comp != null && !comp.getString().trim().isEmpty()) ? comp : null;
        }
        return null;
    }

    /**
     * Detects text entry, so a K typed in chat, a book, a sign, the JEI search or a focused text
     * field is not intercepted.
     */
    private static boolean isUserTyping(Screen screen) {
        if (screen == null) return false;
        if (screen instanceof ChatScreen ||
                screen instanceof BookEditScreen ||
                screen instanceof AbstractSignEditScreen) {
            return true;
        }
        if (JeiCompat.isTyping()) return true;

        GuiEventListener focused =
                screen.getFocused();

        // Deep find the deepest focused widget
        while (focused instanceof ContainerEventHandler container && container.getFocused() != null) {
            focused = container.getFocused();
        }

        // An EditBox's own answer is final, even when false. Other classes are matched by keywords
        // in their lowercased name; for example, SearchWidget contains "search".
        if (focused != null && focused.isFocused()) {
            if (focused instanceof EditBox editBox) {
                return editBox.canConsumeInput();
            }
            // Check focused element class name for other possible text fields
            String clsName = focused.getClass().getName().toLowerCase(Locale.ROOT);
            if (clsName.contains("editbox") || clsName.contains("textfield") ||
                    clsName.contains("textbox") || clsName.contains("search") || clsName.contains("input")) {
                return true;
            }
        }

        // Fallback scan of the whole tree, which catches editable boxes that are not on the focus
        // chain.
        return hasActiveTextInput(screen);
    }

    /**
     * Depth-first search that returns on the first hit. An EditBox counts when it can consume
     * input; any other focused child counts when its class name has a keyword.
     */
    private static boolean hasActiveTextInput(ContainerEventHandler container) {
        for (var child : container.children()) {
            if (child instanceof EditBox editBox) {
                if (editBox.canConsumeInput()) {
                    return true;
                }
            } else if (child != null && child.isFocused()) {
                String name = child.getClass().getName().toLowerCase(Locale.ROOT);
                if (name.contains("editbox") || name.contains("textfield") ||
                        name.contains("textbox") || name.contains("search") || name.contains("input")) {
                    return true;
                }
            }

            if (child instanceof ContainerEventHandler subContainer) {
                if (hasActiveTextInput(subContainer)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A translatable component uses its key and raw template, falling back to the rendered text
     * when the template is empty. Any other component goes through decodeRenderedText, which
     * recovers a key and template from the plain string.
     */
    private static void openEditScreenForComponent(Component component, Screen previousScreen) {
        String plainText = component.getString();
        TextOverrideManager.DecodedResult result;

        if (component.getContents() instanceof TranslatableContents translatable) {
            String key = translatable.getKey();
            String template = TextOverrideManager.getRawTemplateOfKey(key);
            result = new TextOverrideManager.DecodedResult(key, template.isEmpty() ? plainText : template, true);
        } else {
            result = TextOverrideManager.decodeRenderedText(plainText);
        }

        TextEditScreen.open(result.key, result.template, result.isTranslation, previousScreen);
    }

    /**
     * Items are edited under their description id. The name comes from the raw template, or, when
     * that is empty, from the hover name through getTrulyOriginalText, and it is flagged as a
     * translation.
     */
    private static void openEditScreenForItem(ItemStack stack, Screen previousScreen) {
        String targetKey = stack.getItem().getDescriptionId();
        String pristineItemName = TextOverrideManager.getRawTemplateOfKey(targetKey);
        if (pristineItemName.isEmpty()) {
            pristineItemName = TextOverrideManager.getTrulyOriginalText(stack.getHoverName().getString());
        }
        TextEditScreen.open(targetKey, pristineItemName, true, previousScreen);
    }

    @SubscribeEvent
    public static void onInGameKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        // Runs only in the world with no screen open; presses inside screens go to
        // onScreenKeyPressed.
        if (mc.player == null || mc.screen != null) return;

        int pressedKey = event.getKey();
        // Ignores repeats and releases, so holding the key opens the editor once.
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        boolean isSelectorTriggered;
        if (SELECTOR_KEY.getKey().getValue() == MODIFY_KEY.getKey().getValue()) {
            isSelectorTriggered = (pressedKey == SELECTOR_KEY.getKey().getValue()) && Screen.hasShiftDown();
        } else {
            isSelectorTriggered = (pressedKey == SELECTOR_KEY.getKey().getValue());
        }

        if (pressedKey == MODIFY_KEY.getKey().getValue() && !isSelectorTriggered) {
            ItemStack mainHandItem = mc.player.getMainHandItem();
            if (!mainHandItem.isEmpty()) {
                // Passes null as the previous screen because none is open.
                openEditScreenForItem(mainHandItem, null);
            }
        }
    }
}
