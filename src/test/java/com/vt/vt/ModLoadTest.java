/*
 * Boots the game once with the mod and checks in one test everything loading sets up: default
 * config files on disk, the trash rollback menu in the registry with a screen factory, the mod's
 * network payloads, its four key mappings and its translation reload listener.
 */
package com.vt.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.client.ClientChainInputHandler;
import com.vt.vt.client.ClientTranslationInputHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Loading the mod registers its configs, menu, payloads, keys, screen and reload listener. */
class ModLoadTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
    }

    @Test
    void loadingTheModRegistersEverything() throws Exception {
        Path config = GameHarness.gameDir().resolve("config");
        // The config files exist only after boot writes them; each check looks for the default
        // limit of 64.
        assertTrue(Files.readString(config.resolve("vt-client.toml")).contains("localMaxChainBlocks = 64"));
        assertTrue(Files.readString(config.resolve("vt-common.toml")).contains("maxChainBlocks = 64"));

        var menu = BuiltInRegistries.MENU.get(ResourceLocation.fromNamespaceAndPath("vt", "trash_rollback_menu"));
        assertEquals(VTMod.TRASH_ROLLBACK_MENU.get(), menu);
        assertTrue(MenuScreens.getScreenFactory(VTMod.TRASH_ROLLBACK_MENU.get(), Minecraft.getInstance(), 1, Component.empty()).isPresent());

        // Counts every network id in the vt namespace, so adding or removing a payload changes
        // this 9.
        assertEquals(9, standin.server.Network.registeredIds().stream().filter(id -> id.getNamespace().equals("vt")).count());
        List<?> keys = List.of(Minecraft.getInstance().options.keyMappings);
        assertTrue(keys.containsAll(List.of(ClientChainInputHandler.KEY_1, ClientChainInputHandler.KEY_2,
                ClientTranslationInputHandler.MODIFY_KEY, ClientTranslationInputHandler.SELECTOR_KEY)));
        assertTrue(standin.client.ClientHost.reloadListeners().stream()
                .anyMatch(l -> l instanceof com.vt.vt.translation.TranslationReloadListener));
    }
}
