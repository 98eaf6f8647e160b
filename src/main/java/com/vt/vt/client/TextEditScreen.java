/*
 * Provides an editing panel for one piece of UI text, which stores the edit either as a
 * translation-key entry or as a plain-text override. `open` makes sure the translation pack exists
 * before showing the screen. `init` builds two edit boxes, a mode toggle and the confirm, restore
 * and cancel buttons, and it fills the boxes according to the current mode. Confirm and restore
 * write through `LanguageHotInjector` and `TranslationExporter` in key mode, or through
 * `TextOverrideManager` in text mode. Both then invalidate the override cache and return to the
 * previous screen.
 */
package com.vt.vt.client;

import com.vt.vt.translation.LanguageHotInjector;
import com.vt.vt.translation.TranslationExporter;
import com.vt.vt.util.TextOverrideManager;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * 【文本编辑屏幕】
 * 提供给玩家查看、修改或恢复 UI 翻译和覆盖的用户交互面板。
 */
public class TextEditScreen extends Screen {

    // 自动将 & 后面的颜色和格式代码替换为正确的 § 编码
    private static final Pattern COLOR_CODE_PATTERN = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    /**
     * Never null after the constructor. In key mode it is the translation key. In text mode it is
     * the fallback target text when `initialText` is empty.
     */
    private final String targetKey;
    private final String initialText;
    /**
     * Fixed for the screen's life; it decides whether the mode toggle button is active.
     */
    private final boolean isTranslationTarget;
    private final Screen previousScreen;

    /**
     * Starts equal to `isTranslationTarget` and changes only through the toggle button, so it can
     * only become true for translation targets.
     */
    private boolean isTranslationKeyMode;
    /**
     * These widgets are recreated on every `init`, including each rebuild after a mode toggle.
     */
    private EditBox targetField;
    private EditBox replaceField;
    private Button modeToggleButton;

    // 防无限递归锁
    private boolean isUpdatingField = false;

    /*== 静态工厂方法 ==*/
    public static void open(String targetKey, String initialText, boolean isTranslationTarget, Screen previousScreen) {
        // 打开前确保翻译包已存在并完成扫描
        TranslationExporter.ensurePackExistsAndScanned();
        // The new screen keeps `previousScreen` so that `onClose` can return to it.
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new TextEditScreen(targetKey, initialText, isTranslationTarget, previousScreen));
    }

    /*== 构造函数 ==*/
    public TextEditScreen(String targetKey, String initialText, boolean isTranslationTarget, Screen previousScreen) {
        super(Component.translatable("vt.screen.title"));
        // Null inputs become empty strings, so the later `isEmpty` checks cannot throw.
        this.targetKey = targetKey != null ? targetKey : "";
        this.initialText = initialText != null ? initialText : "";
        this.isTranslationTarget = isTranslationTarget;
        this.isTranslationKeyMode = isTranslationTarget; // 如果元素支持翻译键，默认开启翻译键模式
        this.previousScreen = previousScreen;
    }

    /*== 初始化组件 ==*/
    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // 1. 目标编辑框
        this.targetField = new EditBox(this.font, centerX - 120, centerY - 45, 240, 20,
                Component.translatable("vt.screen.field.target"));
        // Caps the target text at 512 characters; the replacement box gets the same cap below.
        this.targetField.setMaxLength(512);
        this.addRenderableWidget(this.targetField);

        // 2. 替换编辑框
        this.replaceField = new EditBox(this.font, centerX - 120, centerY - 10, 240, 20,
                Component.translatable("vt.screen.field.replacement"));
        this.replaceField.setMaxLength(512);
        
        // 替换框自动格式化回调 & -> §
        this.replaceField.setResponder(text -> {
            // Calling `setValue` inside this responder fires the responder again, so the flag
            // stops re-entry; text without `&` needs no work.
            if (isUpdatingField || text == null || !text.contains("&")) return;
            
            // For example, "&aHi" becomes "§aHi", but "&zHi" stays unchanged because `z` is not in
            // the class. Each match swaps two characters for two, so the length stays the same.
            String colorized = COLOR_CODE_PATTERN.matcher(text).replaceAll("\u00a7$1");
            if (!colorized.equals(text)) {
                isUpdatingField = true;
                // The cursor is read before `setValue` so it can be put back afterward; `Math.min`
                // keeps it within the new text.
                int cursor = replaceField.getCursorPosition();
                replaceField.setValue(colorized);
                // 尽量保持光标位置，并考虑到格式化长度变化
                replaceField.setCursorPosition(Math.min(cursor, colorized.length()));
                isUpdatingField = false;
            }
        });
        this.addRenderableWidget(this.replaceField);

        // In key mode the target box shows the original translation from `TranslationExporter`,
        // not the `initialText` passed in.
        if (this.isTranslationKeyMode) {
            // TK 模式读取该 TK 对应的原始翻译
            String pristineText = TranslationExporter.getOriginalTranslation(targetKey);
            this.targetField.setValue(pristineText);
            this.targetField.setEditable(false); // TK 模式原始值目标值只读，严格禁止改动

            String customOverride = TranslationExporter.getCustomOverride(targetKey);
            // An empty custom override is treated as none, so the box shows the original;
            // confirming without edits then writes the original text as the key's value.
            this.replaceField.setValue(customOverride.isEmpty() ? pristineText : customOverride);
        } else {
            // 普通文本模式
            this.targetField.setValue(this.initialText.isEmpty() ? this.targetKey : this.initialText);
            this.targetField.setEditable(true);
            // Shows the stored override for the target text, or an empty box when there is none.
            this.replaceField.setValue(TextOverrideManager.hasTextOverride(this.targetField.getValue()) 
                    ? TextOverrideManager.getTextOverride(this.targetField.getValue()) : "");

            // 绑定实时监听：目标框字符一动，替换值自动刷新
            this.targetField.setResponder(currentText -> {
                this.replaceField.setValue(TextOverrideManager.hasTextOverride(currentText) 
                        ? TextOverrideManager.getTextOverride(currentText) : "");
            });
        }

        // 3. 模式切换按钮
        this.modeToggleButton = Button.builder(getModeComponent(), btn -> {
            // `rebuildWidgets` runs `init` again, so both boxes are recreated and refilled for the
            // new mode, and unsaved typing is lost.
            this.isTranslationKeyMode = !this.isTranslationKeyMode;
            btn.setMessage(getModeComponent());
            this.rebuildWidgets();
        }).bounds(centerX - 60, centerY + 18, 120, 20).build();
        // When the element is not a translation target, the button stays inactive and the screen
        // stays in text mode.
        this.modeToggleButton.active = this.isTranslationTarget;
        this.addRenderableWidget(this.modeToggleButton);

        // 4. 操作按钮组（确定/恢复/取消）
        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.confirm"), btn -> handleConfirm())
                .bounds(centerX - 115, centerY + 45, 70, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.restore"), btn -> handleRestore())
                .bounds(centerX - 35, centerY + 45, 70, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("vt.screen.button.cancel"), btn -> onClose())
                .bounds(centerX + 45, centerY + 45, 70, 20).build());
    }

    /*== 业务逻辑处理 ==*/

    private void handleConfirm() {
        // Reads the replacement text once; both branches below store this same value.
        String val = this.replaceField.getValue();
        
        // 如果翻译键和目标文本均为空，不写入任何内容
        if (this.targetKey.isEmpty() && this.targetField.getValue().isEmpty()) {
            TextOverrideManager.invalidateCache();
            this.onClose();
            return;
        }

        if (this.isTranslationKeyMode) {
            // 同时更新内存中的翻译并保存
            LanguageHotInjector.updateKeyInMemory(this.targetKey, val);
            TranslationExporter.updateSingleKeyAndSave(this.targetKey, val);
        } else {
            // Uses the target box's current text as the override key, which may differ from the
            // text that opened the screen.
            TextOverrideManager.putTextOverride(this.targetField.getValue(), val);
        }
        // Invalidated after every write so that later lookups see the new value.
        TextOverrideManager.invalidateCache();
        this.onClose();
    }

    /**
     * Key mode writes the original translation back into memory and drops the saved key; text mode
     * stores an empty override for the current target text.
     */
    private void handleRestore() {
        if (this.isTranslationKeyMode) {
            // 键译恢复：用原始文本复原内存中的翻译，并移除已保存的该键
            String rawOrigText = TranslationExporter.getOriginalTranslation(this.targetKey);
            LanguageHotInjector.updateKeyInMemory(this.targetKey, rawOrigText);
            TranslationExporter.removeSingleKey(this.targetKey);
        } else {
            TextOverrideManager.putTextOverride(this.targetField.getValue(), "");
        }
        TextOverrideManager.invalidateCache();
        this.onClose();
    }

    /**
     * Enter and keypad Enter confirm from anywhere on the screen; all other keys go to the default
     * handling.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 回车键同样触发确定（Enter / NumPad Enter）
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.handleConfirm();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private Component getModeComponent() {
        return Component.translatable(this.isTranslationKeyMode ? "vt.screen.mode.translation_key" : "vt.screen.mode.text");
    }

    /*== 渲染 ==*/

    // 停用默认背景渲染
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // 背景由 render 自行绘制
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Because `renderBackground` is emptied above, this full-screen dark translucent fill is
        // the only backdrop.
        graphics.fill(0, 0, this.width, this.height, 0xD50A0A0A);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Each label sits above its box: "current" at -56 over the target box at -45, and
        // "replacement" at -21 over the replacement box at -10.
        graphics.drawCenteredString(this.font, Component.translatable("vt.screen.header"), centerX, centerY - 80, 0xFFFFFFFF);
        graphics.drawString(this.font, Component.translatable("vt.screen.label.current"), centerX - 120, centerY - 56, 0xDDDDDD, true);
        graphics.drawString(this.font, Component.translatable("vt.screen.label.replacement"), centerX - 120, centerY - 21, 0xDDDDDD, true);

        // Widgets are drawn after the fill and labels, so they appear on top.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /*== 返回上层 ==*/
    @Override
    public void onClose() {
        // Returns to whatever screen was passed in, which may be null.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.previousScreen);
        }
    }
}
