// Stand-in for the game: Minecraft's damage source.
package net.minecraft.world.damagesource;

public class DamageSource {
}
