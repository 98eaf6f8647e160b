// Stand-in for the game: Minecraft's text click action.
package net.minecraft.network.chat;

public record ClickEvent(Action getAction, String getValue) {
    public enum Action {
        RUN_COMMAND
    }
}
