// Stand-in for the game: Minecraft's opened pack contents.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation location);

    Set<String> getNamespaces(PackType type);

    String packId();
}
