// Stand-in for the game: Minecraft's food and exhaustion constants.
package net.minecraft.world.food;

public class FoodConstants {
    public static final float EXHAUSTION_MINE = 0.005F;
}
