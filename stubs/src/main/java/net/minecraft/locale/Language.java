// Stand-in for the game: Minecraft's current language table.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class Language {
    // Until the client loads its language, every key stands for itself.
    private static volatile Language instance = new Language() {
        @Override
        public String getOrDefault(String key, String defaultValue) {
            // Minecraft's starting instance answers from its bundled English table instead of
            // echoing the default.
            return defaultValue;
        }
    };

    public static void loadFromJson(InputStream stream, BiConsumer<String, String> output) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                .getAsJsonObject().entrySet()) {
            output.accept(e.getKey(), e.getValue().getAsString().replaceAll("%(\\d+\\$)?[\\d.]*[df]", "%$1s"));
        }
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public boolean has(String key) {
        return getOrDefault(key, null) != null;
    }

    public boolean isDefaultRightToLeft() {
        return false;
    }
}
