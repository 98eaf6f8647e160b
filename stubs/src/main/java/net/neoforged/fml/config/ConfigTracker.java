// Stand-in for the game: FML's registry of config files, their loading and reloading.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<String, ModConfig> fileMap = new LinkedHashMap<>();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container);
        fileMap.put(config.getFileName(), config);
        configSets.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(config);
        return config;
    }

    // Host-internal: called once the mods are constructed.
    public void loadConfigs() {
        // Loads every registered config, of every type, from the one config folder, whereas the
        // game loads each type at its own stage and server configs from the world's folder.
        fileMap.values().forEach(config -> load(config, false));
    }

    /**
     * Compares each file's text on each call instead of watching the folder as the game does;
     * unreadable files are skipped.
     */
    public void reloadChangedFiles() {
        for (ModConfig config : fileMap.values()) {
            LoadedConfig loaded = (LoadedConfig) config.loadedConfig;
            String content = read(loaded.path);
            if (content != null && !content.equals(loaded.content)) load(config, true);
        }
    }

    private void load(ModConfig config, boolean reload) {
        LoadedConfig loaded = new LoadedConfig(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
        try {
            if (loaded.content != null) {
                TomlFormat.instance().createParser().parse(loaded.content, loaded.config, ParsingMode.REPLACE);
            }
        } catch (RuntimeException e) {
            LoggerFactory.getLogger(ConfigTracker.class).warn("Bad config file {}, reset: {}", loaded.path, e.toString());
            loaded.config.clear();
        }
        config.getSpec().correct(loaded.config);
        loaded.save();
        config.loadedConfig = loaded;
        config.getSpec().acceptConfig(loaded);
        config.container.getEventBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
    }

    private static String read(Path path) {
        try {
            return Files.readString(path);
        } catch (IOException e) {
            return null;
        }
    }

    private static final class LoadedConfig implements IConfigSpec.ILoadedConfig {
        private final CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        private final Path path;
        private String content;

        LoadedConfig(Path path) {
            this.path = path;
            this.content = read(path);
        }

        @Override
        public CommentedConfig config() {
            return config;
        }

        @Override
        public void save() {
            String text = TomlFormat.instance().createWriter().writeToString(config);
            try {
                if (!text.equals(content)) Files.writeString(path, text);
                content = text;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
