// Stand-in for the game: Minecraft's registry of named game objects.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation name);

    ResourceLocation getKey(T value);

    int getId(T value);

    T byId(int id);

    @SuppressWarnings("unchecked")
    static <T> T register(Registry<? super T> registry, ResourceLocation name, T value) {
        ((MappedRegistry<Object>) registry).add(name, value);
        return value;
    }
}
