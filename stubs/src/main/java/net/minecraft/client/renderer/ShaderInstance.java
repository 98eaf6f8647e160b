// Stand-in for the game: Minecraft's shader program.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
