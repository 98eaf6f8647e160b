// Stand-in for the game: Minecraft's view over the loaded packs.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Set<String> getNamespaces();

    List<Resource> getResourceStack(ResourceLocation location);
}
