// Stand-in for the game: Minecraft's writable registry.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    void add(ResourceLocation name, T value) {
        if (byLocation.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate id " + name);
        byValue.put(value, name);
        byId.add(value);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation name) {
        return byLocation.get(name);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public int getId(T value) {
        return byId.indexOf(value);
    }

    /**
     * An id outside 0 to size minus one throws IndexOutOfBoundsException in this stub, unlike
     * Minecraft, which gives null.
     */
    @Override
    public T byId(int id) {
        return byId.get(id);
    }
}
