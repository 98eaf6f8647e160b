// Stand-in for the game: Minecraft's text hover action.
package net.minecraft.network.chat;

public record HoverEvent(HoverEvent.Action<?> action, Object value) {
    public static class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();
    }
}
