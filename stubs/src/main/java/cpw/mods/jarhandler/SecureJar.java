// Stand-in for the game: the mod launcher's view of a jar's contents.
package cpw.mods.jarhandler;

import java.nio.file.Path;

public interface SecureJar {
    Path getRootPath();
}
