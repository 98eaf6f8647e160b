// Stand-in for the game: Minecraft's interaction result.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS,
    FAIL;

    public boolean consumesAction() {
        return this == SUCCESS;
    }
}
