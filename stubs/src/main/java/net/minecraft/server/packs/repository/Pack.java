// Stand-in for the game: Minecraft's resource pack entry.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/** A pack over one or more root folders holding assets/; a file comes from the first root that has it. */
public class Pack {
    private final String id;
    private final List<Path> roots;

    Pack(String id, List<Path> roots) {
        this.id = id;
        this.roots = roots;
    }

    public String getId() {
        return id;
    }

    /** The built-in packs are always selected, below the others. */
    public boolean isRequired() {
        // The game takes whether a pack is required from the pack's own info; this stub counts
        // every pack whose id does not start with file/ as required.
        return !id.startsWith("file/");
    }

    public PackResources open() {
        return new PackResources() {
            @Override
            public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
                for (Path root : roots) {
                    Path file = root.resolve("assets/" + location.getNamespace() + "/" + location.getPath());
                    if (Files.isRegularFile(file)) return () -> Files.newInputStream(file);
                }
                return null;
            }

            @Override
            public Set<String> getNamespaces(PackType type) {
                Set<String> namespaces = new TreeSet<>();
                for (Path root : roots) {
                    try (Stream<Path> list = Files.list(root.resolve("assets"))) {
                        list.filter(Files::isDirectory).forEach(p -> namespaces.add(p.getFileName().toString().replace("/", "")));
                    } catch (IOException ignored) {
                    }
                }
                return namespaces;
            }

            @Override
            public String packId() {
                return id;
            }
        };
    }
}
