// Stand-in for the game: FML's well-known game folders.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        Path path = Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
        try {
            return Files.createDirectories(this == CONFIGDIR ? path.resolve("config") : path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
