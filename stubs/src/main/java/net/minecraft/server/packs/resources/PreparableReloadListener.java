// Stand-in for the game: Minecraft's resource reload listener contract.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
