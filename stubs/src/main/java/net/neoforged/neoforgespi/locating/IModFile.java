// Stand-in for the game: FML's handle on a mod's jar or folder.
package net.neoforged.neoforgespi.locating;

import cpw.mods.jarhandler.SecureJar;

public interface IModFile {
    SecureJar getSecureJar();
}
