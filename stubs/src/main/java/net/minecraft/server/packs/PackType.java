// Stand-in for the game: Minecraft's pack content kinds (client assets only here).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
