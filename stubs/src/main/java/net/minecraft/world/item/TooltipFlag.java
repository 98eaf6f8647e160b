// Stand-in for the game: Minecraft's tooltip detail flag.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default NORMAL = new TooltipFlag.Default(false);
    TooltipFlag.Default ADVANCED = new TooltipFlag.Default(true);

    boolean isAdvanced();

    record Default(boolean isAdvanced) implements TooltipFlag {
    }
}
