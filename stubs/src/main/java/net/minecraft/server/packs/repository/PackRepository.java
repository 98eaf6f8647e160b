// Stand-in for the game: Minecraft's list of available and selected packs.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.server.packs.PackResources;

/** Built in: "vanilla" (class path roots with assets/minecraft), "mod_resources" (other roots); then resourcepacks/ folders. */
public class PackRepository {
    private final List<Path> vanillaRoots = new ArrayList<>();
    private final List<Path> modRoots = new ArrayList<>();
    private final Path resourcePacksDir;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private final List<Pack> selected = new ArrayList<>();

    public PackRepository(Path resourcePacksDir) {
        this.resourcePacksDir = resourcePacksDir;
        try {
            for (URL url : Collections.list(PackRepository.class.getClassLoader().getResources("assets"))) {
                String s = url.toString();
                Path root = s.startsWith("jar:")
                        ? FileSystems.newFileSystem(Path.of(URI.create(s.substring(4, s.indexOf("!/"))))).getPath("/")
                        : Path.of(url.toURI()).getParent();
                (Files.isDirectory(root.resolve("assets/minecraft")) ? vanillaRoots : modRoots).add(root);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void reload() {
        Collection<String> previous = getSelectedIds();
        available.clear();
        available.put("vanilla", new Pack("vanilla", vanillaRoots));
        available.put("mod_resources", new Pack("mod_resources", modRoots));
        try (Stream<Path> list = Files.list(resourcePacksDir)) {
            for (Path dir : list.filter(Files::isDirectory).sorted().toList()) {
                available.put("file/" + dir.getFileName(), new Pack("file/" + dir.getFileName(), List.of(dir)));
            }
        } catch (IOException ignored) {
        }
        setSelected(previous);
    }

    /** Selects these packs in this order; required packs missing from the list go first. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (Pack pack : available.values()) {
            // The game inserts each required pack that is missing from the list at that pack's own
            // default position; this stub puts them all at the front, in the order they are
            // available.
            if (pack.isRequired() && !ids.contains(pack.getId())) selected.add(pack);
        }
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !selected.contains(pack)) selected.add(pack);
        }
    }

    public Collection<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    public List<PackResources> openAllSelected() {
        return selected.stream().map(Pack::open).toList();
    }
}
