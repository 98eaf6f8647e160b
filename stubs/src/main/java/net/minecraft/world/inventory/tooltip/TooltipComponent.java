// Stand-in for the game: Minecraft's non-text tooltip element marker.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
