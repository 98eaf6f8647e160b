// Stand-in for the game: Minecraft's client language table loaded from the resource packs.
package net.minecraft.client.resources.language;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ClientLanguage extends Language {
    private final Map<String, String> storage;

    private ClientLanguage(Map<String, String> storage) {
        this.storage = storage;
    }

    /**
     * The right-to-left flag is ignored here, whereas the game's language keeps it.
     */
    public static ClientLanguage loadFrom(ResourceManager resourceManager, List<String> filenames, boolean defaultRightToLeft) {
        Map<String, String> map = new HashMap<>();
        for (String code : filenames) {
            for (String namespace : resourceManager.getNamespaces()) {
                for (Resource resource : resourceManager.getResourceStack(ResourceLocation.fromNamespaceAndPath(namespace, "lang/" + code + ".json"))) {
                    try (InputStream in = resource.open()) {
                        Language.loadFromJson(in, map::put);
                    } catch (Exception e) {
                        System.err.println("Failed to load " + code + " from pack " + resource.sourcePackId() + ": " + e);
                    }
                }
            }
        }
        return new ClientLanguage(Map.copyOf(map));
    }

    @Override
    public String getOrDefault(String key, String defaultValue) {
        return storage.getOrDefault(key, defaultValue);
    }
}
