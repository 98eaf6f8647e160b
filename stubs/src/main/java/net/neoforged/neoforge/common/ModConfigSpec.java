// Stand-in for the game: NeoForge's config specification (typed values with defaults and ranges, read from TOML).
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final UnmodifiableConfig values;
    private ILoadedConfig loadedConfig;

    private ModConfigSpec(Config values) {
        this.values = values.unmodifiable();
    }

    public UnmodifiableConfig getValues() {
        return values;
    }

    @Override
    public void acceptConfig(ILoadedConfig config) {
        loadedConfig = config;
    }

    @Override
    public void correct(CommentedConfig config) {
        correct(values, config);
    }

    private static void correct(UnmodifiableConfig level, CommentedConfig data) {
        for (UnmodifiableConfig.Entry entry : level.entrySet()) {
            String key = entry.getKey();
            if (entry.getRawValue() instanceof UnmodifiableConfig section) {
                if (!(data.get(key) instanceof CommentedConfig)) data.set(key, data.createSubConfig());
                correct(section, data.get(key));
            } else {
                ConfigValue<?> value = entry.getRawValue();
                Object typed = value.read(data.get(key));
                if (typed == null) typed = value.getDefault();
                data.set(key, typed instanceof Enum<?> e ? e.name() : typed);
                if (value.comment != null) data.setComment(key, value.comment);
            }
        }
        data.valueMap().keySet().retainAll(level.valueMap().keySet());
    }

    public static class Builder {
        private final Config values = Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
        private final ModConfigSpec spec = new ModConfigSpec(values);
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /**
         * The key is dropped in this stub; NeoForge keeps it on the next defined value as the
         * label its config screen shows.
         */
        public Builder translation(String translationKey) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), () -> defaultValue), raw -> raw instanceof Boolean ? raw : null);
        }

        /**
         * A value outside min to max falls back to the default here, whereas NeoForge's correction
         * clamps it to the nearer bound; NeoForge also adds the range to the entry's comment,
         * which this stub does not.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), () -> defaultValue),
                    raw -> raw instanceof Integer i && i >= min && i <= max ? i : null);
        }

        /**
         * As with the int version, an out-of-range value becomes the default here, not the nearer
         * bound as in NeoForge.
         */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), () -> defaultValue),
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                       Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(path), () -> defaultValue),
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? List.copyOf(list) : null);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), () -> defaultValue),
                    raw -> Stream.of(defaultValue.getDeclaringClass().getEnumConstants())
                            .filter(constant -> constant == raw || constant.name().equalsIgnoreCase(raw.toString()))
                            .findFirst().orElse(null));
        }

        private List<String> path(String name) {
            return Stream.concat(currentPath.stream(), Stream.of(name.split("\\."))).toList();
        }

        private <V extends ConfigValue<?>> V add(V value, Function<Object, ?> reader) {
            ConfigValue<?> added = value;
            added.reader = reader;
            added.comment = comment;
            comment = null;
            added.spec = spec;
            values.set(added.path, value);
            return value;
        }

        public ModConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ModConfigSpec spec;
        private Function<Object, ?> reader;
        private String comment;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            T value = spec.loadedConfig == null ? null : read(spec.loadedConfig.config().get(path));
            return value != null ? value : defaultSupplier.get();
        }

        @SuppressWarnings("unchecked")
        T read(Object raw) {
            return raw == null ? null : (T) reader.apply(raw);
        }

        public T getDefault() {
            return defaultSupplier.get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, Supplier<T> defaultSupplier) {
            super(path, defaultSupplier);
        }
    }
}
