// Stand-in for the game: Minecraft's namespaced id.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        // An empty namespace or path is rejected here, unlike the game, which accepts either and
        // rejects only bad characters.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) {
            throw new ResourceLocationException("Invalid location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static ResourceLocation parse(String location) {
        int sep = location.indexOf(':');
        return fromNamespaceAndPath(sep < 1 ? "minecraft" : location.substring(0, sep), location.substring(sep + 1));
    }

    public static ResourceLocation tryParse(String location) {
        try {
            return parse(location);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
