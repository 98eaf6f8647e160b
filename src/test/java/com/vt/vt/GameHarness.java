package com.vt.vt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Host;

/** Starts the stand-in game with the mod in a fresh game folder (each test class runs in its own JVM). */
public final class GameHarness {
    private GameHarness() {
    }

    public static Path gameDir() {
        // All boots in one JVM share the folder recorded in this property.
        String dir = System.getProperty("standin.gameDir");
        if (dir == null) {
            try {
                // First call only; later calls, such as tests reading config files, get the same
                // path.
                dir = Files.createTempDirectory("vt-game").toString();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("standin.gameDir", dir);
        }
        return Path.of(dir);
    }

    /** Boots as the single-player host; {@code hosting} false joins as a LAN guest instead. */
    public static void boot(boolean hosting) {
        // Sets standin.gameDir before Host.boot runs.
        gameDir();
        Host.boot(hosting);
    }

    public static void boot() {
        boot(true);
    }
}
