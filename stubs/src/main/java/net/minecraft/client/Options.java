// Stand-in for the game: Minecraft's client options and options.txt.
package net.minecraft.client;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class Options {
    private static final Gson GSON = new Gson();

    public KeyMapping[] keyMappings = {};
    public boolean hideGui;
    public boolean advancedItemTooltips;
    public String languageCode = "en_us";
    public List<String> resourcePacks = new ArrayList<>();
    private final Path optionsFile;

    public Options(File gameDirectory) {
        this.optionsFile = gameDirectory.toPath().resolve("options.txt");
    }

    public void setKey(KeyMapping keyMapping, InputConstants.Key key) {
        keyMapping.setKey(key);
        save();
    }

    public void load() {
        try {
            for (String line : Files.exists(optionsFile) ? Files.readAllLines(optionsFile) : List.<String>of()) {
                String[] p = line.split(":", 3);
                if (p.length < 2) continue;
                switch (p[0]) {
                    case "lang" -> languageCode = p[1];
                    case "advancedItemTooltips" -> advancedItemTooltips = Boolean.parseBoolean(p[1]);
                    case "resourcePacks" -> resourcePacks = new ArrayList<>(Arrays.asList(GSON.fromJson(line.substring(14), String[].class)));
                    default -> {
                        for (KeyMapping mapping : keyMappings) {
                            if (p[0].equals("key_" + mapping.getName())) {
                                mapping.setKeyModifierAndCode(KeyModifier.valueFromString(p.length > 2 ? p[2] : ""), InputConstants.getKey(p[1]));
                            }
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Failed to load options: " + e);
        }
    }

    /**
     * Only these settings and the key bindings are written here, whereas the game's options.txt
     * holds many more settings.
     */
    public void save() {
        List<String> lines = new ArrayList<>(List.of("lang:" + languageCode, "resourcePacks:" + GSON.toJson(resourcePacks),
                "advancedItemTooltips:" + advancedItemTooltips));
        for (KeyMapping mapping : keyMappings) {
            KeyModifier modifier = mapping.getKeyModifier();
            lines.add("key_" + mapping.getName() + ":" + mapping.saveString() + (modifier == KeyModifier.NONE ? "" : ":" + modifier));
        }
        try {
            Files.createDirectories(optionsFile.getParent());
            Files.write(optionsFile, lines);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
