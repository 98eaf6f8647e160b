/*
 * Exercises the K text editor end to end: opening it over a held item, a screen widget or a
 * tooltip line, saving a replacement, and undoing it. It also calls the decoding, exporting and
 * override-saving code directly and reads the JSON files written under the game folder through
 * entry. Each test closes any open screen afterwards. Boot adds a resource pack declaring a
 * language key in a second namespace, othermod, before the game starts.
 */
package com.vt.vt.client;

import static com.vt.vt.util.TextOverrideManager.decodeRenderedText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vt.vt.GameHarness;
import com.vt.vt.translation.TranslationExporter;
import com.vt.vt.util.TextOverrideManager;
import com.vt.vt.util.TextOverrideManager.DecodedResult;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientInput;
import standin.client.Frame;

/** The text and translation editor, and the rules it rests on. */
class TextEditorTest {
    /**
     * GLFW key code for K. The other codes used are 256 Escape, 257 Enter, 259 Backspace and 269
     * End.
     */
    static final int K = 75;
    static Minecraft mc;
    /**
     * Folder paths relative to the game folder: the exported language files and the generated
     * resource pack's assets.
     */
    static final String EXPORT = "translation_export/", STONE = "block.minecraft.stone";
    static final String DIRT = "block.minecraft.dirt", PACK = "resourcepacks/Auto_Translations/assets/";
    static Path dir;

    @BeforeAll
    static void boot() throws Exception {
        dir = GameHarness.gameDir();
        Path lang = dir.resolve("resourcepacks/Extra/assets/othermod/lang");
        Files.createDirectories(lang);
        // Written before boot so othermod.gadget is a loaded translation when the exporter routes
        // it.
        Files.writeString(lang.resolve("en_us.json"), "{\"othermod.gadget\": \"Gadget\"}");
        GameHarness.boot();
        mc = Minecraft.getInstance();
    }

    /** A screen with a search box, a "Hello" button and a "Hello world" one. */
    static class Form extends Screen {
        Form() {
            super(Component.literal("Form"));
        }

        @Override
        protected void init() {
            addRenderableWidget(new EditBox(font, 20, 20, 100, 20, Component.literal("Search")));
            addRenderableWidget(Button.builder(Component.literal("Hello"), b -> { }).bounds(20, 60, 100, 20).build());
            addRenderableWidget(Button.builder(Component.literal("Hello world"), b -> { }).bounds(20, 100, 100, 20).build());
        }
    }

    static Frame.Text shown(String text) {
        ClientInput.renderFrame();
        // reduce keeps the last match in draw order. When the text is absent, it throws with the
        // frame's full text.
        return ClientInput.lastFrame().texts().stream().filter(t -> t.text().equals(text)).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError(text + " not in\n" + ClientInput.lastFrameText()));
    }

    /** Clicks the last place the text is drawn (for the edit screen: the replacement box). */
    static void click(String text) {
        Frame.Text t = shown(text);
        ClientInput.click(t.x() + 1, t.y() + 1);
    }

    /** The value of a key in a JSON file of the game folder, or null. */
    static String entry(String file, String key) throws Exception {
        Path path = dir.resolve(file);
        // A missing file and a missing key both give null, so a removed entry and a never-written
        // file look the same.
        JsonElement value = Files.exists(path) ? JsonParser.parseString(Files.readString(path)).getAsJsonObject().get(key) : null;
        return value == null ? null : value.getAsString();
    }

    @AfterEach
    void closeScreen() {
        // Closing the screen keeps one test's editor or form from being the starting screen of the
        // next.
        mc.setScreen(null);
    }

    static String stone() {
        return Component.translatable(STONE).getString();
    }

    @Test
    void kWithStoneInHandRenamesItAndRestoreBringsItBack() throws Exception {
        Host.give("minecraft:stone", 64);
        ClientInput.tapKey(K);
        assertInstanceOf(TextEditScreen.class, mc.screen);
        shown("Mode: Translation Key");
        click("Stone");
        // End, then five Backspaces, erase the five letters of "Stone" before the new name is
        // typed.
        ClientInput.tapKey(269);
        for (int i = 0; i < 5; i++) ClientInput.tapKey(259);
        ClientInput.typeText("Rock");
        ClientInput.tapKey(257);

        assertEquals("Rock", stone());
        assertEquals("Rock", entry(EXPORT + "en_us.json", STONE));
        String packLang = PACK + "minecraft/lang/en_us.json";
        // Saving writes the same value to the export file and to the pack's minecraft language
        // file. Restore below removes both.
        assertEquals("Rock", entry(packLang, STONE));

        ClientInput.tapKey(K);
        shown("Rock");
        click("Restore");
        assertEquals("Stone", stone());
        assertNull(entry(packLang, STONE));
        assertNull(entry(EXPORT + "en_us.json", STONE));
    }

    @Test
    void aTextOverrideIsSavedAndShownWhereverTheTextIsDrawn() throws Exception {
        mc.setScreen(new Form());
        Form form = (Form) mc.screen;
        // Lands on the Hello button, whose bounds start at 20,60, so K edits its text.
        ClientInput.click(25, 65);
        ClientInput.tapKey(K);
        assertInstanceOf(TextEditScreen.class, mc.screen);
        Frame.Text label = shown("Replace with:");
        // The replacement box sits just below its label.
        ClientInput.click(label.x() + 5, label.y() + 15);
        ClientInput.typeText("Hi");
        ClientInput.tapKey(257);

        assertSame(form, mc.screen);
        assertEquals("Hi", entry("config/vt_text_overrides.json", "Hello"));
        // Back on the same form, the override replaces Hello inside the other button's "Hello
        // world" too.
        shown("Hi world");
    }

    @Test
    void shiftKOverAnItemTooltipOffersItsLinesAndALineOpensTheEditor() {
        ClientInput.tapKey(256);
        ClientInput.moveMouse(0, 0);
        // Draws the stone tooltip directly at 100,100 so Shift+K has a tooltip to offer lines
        // from.
        new GuiGraphics(mc).renderTooltip(mc.font, new ItemStack(Host.item("minecraft:stone")), 100, 100);
        Host.press("left.shift");
        ClientInput.tapKey(K);
        Host.release("left.shift");
        assertInstanceOf(TooltipSelectionScreen.class, mc.screen);

        click("Stone");
        assertInstanceOf(TextEditScreen.class, mc.screen);
        shown("Mode: Translation Key");
        shown("Stone");
    }

    @Test
    void decodingUndoesOverridesAndMatchesTheLanguagesTemplates() {
        TextOverrideManager.putTextOverride("Goodbye", "Bye");
        assertEquals("Durability: 3 / 59", Component.translatable("item.durability", 3, 59).getString());
        assertEquals("Dirt", Component.translatable(DIRT).getString());
        Component.translatable("vt.gui.mode", "x").getString();

        DecodedResult text = decodeRenderedText("Bye world");
        // The override is reversed, so Bye goes back to Goodbye, and the result is plain text, not
        // a translation key.
        assertEquals("Goodbye world", text.key);
        assertFalse(text.isTranslation);
        DecodedResult template = decodeRenderedText("Durability: 3 / 59");
        assertEquals("item.durability", template.key);
        // The numbers 3 and 59 fill the two %s slots of the item.durability template.
        assertEquals("Durability: %s / %s", template.template);
        // A leading § colour code and a trailing space still decode to the dirt key.
        assertEquals(DIRT, decodeRenderedText("\u00a7eDirt ").key);
        assertFalse(decodeRenderedText("Mode: x").isTranslation, "vt.* keys are not registered");
        assertEquals("", decodeRenderedText("").key);
    }

    @Test
    void theExporterRoutesKeysByNamespaceAndChange() throws Exception {
        // The three keys show the routing. A minecraft key goes to en_us.json. A key from the
        // extra pack's namespace goes to other_en_us.json and to that namespace's lang file in the
        // pack. An unknown namespace goes to unknown_en_us.json. A second update overwrites the
        // first.
        TranslationExporter.updateSingleKeyAndSave(DIRT, "Soil");
        TranslationExporter.updateSingleKeyAndSave("othermod.gadget", "Gizmo");
        TranslationExporter.updateSingleKeyAndSave("unheard.of", "Whatever");
        assertEquals("Soil", entry(EXPORT + "en_us.json", DIRT));
        assertEquals("Gizmo", entry(EXPORT + "other_en_us.json", "othermod.gadget"));
        assertEquals("Gizmo", entry(PACK + "othermod/lang/en_us.json", "othermod.gadget"));
        assertEquals("Whatever", entry(EXPORT + "unknown_en_us.json", "unheard.of"));
        TranslationExporter.updateSingleKeyAndSave("unheard.of", "Anything");
        assertEquals("Anything", entry(EXPORT + "unknown_en_us.json", "unheard.of"));

        // Removing the key drops it from en_us.json and records its default, Dirt, in
        // new_en_us.json.
        TranslationExporter.removeSingleKey(DIRT);
        assertNull(entry(EXPORT + "en_us.json", DIRT));
        assertEquals("Dirt", entry(EXPORT + "new_en_us.json", DIRT));
    }

    @Test
    void kIsIgnoredWhileAnEditBoxHasFocus() {
        Form form = new Form();
        mc.setScreen(form);
        // Focuses the search box, whose bounds start at 20,20, then hovers the Hello button, so K
        // must not open the editor.
        ClientInput.click(25, 25);
        ClientInput.moveMouse(25, 65);
        ClientInput.tapKey(K);
        assertSame(form, mc.screen);
    }

    @Test
    void brokenSaveFilesAreKeptRatherThanOverwritten() throws Exception {
        Path other = dir.resolve(EXPORT + "other_en_us.json"), fresh = dir.resolve(EXPORT + "new_en_us.json");
        Files.createDirectories(other.getParent());
        // Truncated JSON: the update must still land in en_us.json while this file is left exactly
        // as written.
        Files.writeString(other, "{\"othermod.gadget\": \"Gizmo\",");
        TranslationExporter.updateSingleKeyAndSave(DIRT, "Soil");
        assertEquals("Soil", entry(EXPORT + "en_us.json", DIRT));
        Files.writeString(fresh, "{\"block.minecraft.cobblestone\": \"Cobblestone\"}");
        // new_en_us.json holds valid JSON written here, and after the sync both files must read as
        // written.
        TranslationExporter.syncExportToResourcePack();
        assertEquals("{\"othermod.gadget\": \"Gizmo\",", Files.readString(other));
        assertEquals("{\"block.minecraft.cobblestone\": \"Cobblestone\"}", Files.readString(fresh));
        // Removes the broken file and the Soil entry so later tests start from the usual files.
        Files.delete(other);
        TranslationExporter.removeSingleKey(DIRT);

        Path overrides = dir.resolve("config/vt_text_overrides.json");
        Files.writeString(overrides, "{\"Hello\": oops");
        // Loading the malformed overrides and then saving one copies the old text to a .bak file.
        TextOverrideManager.load();
        TextOverrideManager.putTextOverride("Bonjour", "Salut");
        assertEquals("{\"Hello\": oops", Files.readString(dir.resolve("config/vt_text_overrides.json.bak")));
    }
}
