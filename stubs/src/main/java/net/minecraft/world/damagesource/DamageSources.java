// Stand-in for the game: Minecraft's damage source factory.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource generic = new DamageSource();

    public DamageSource generic() {
        return generic;
    }
}
