// Stand-in for the game: the Configured mod's result of a config action.
package com.mrcrayfish.configured.api;

import net.minecraft.network.chat.Component;

public record ActionResult(boolean asBoolean, Component message) {
    public static ActionResult success() {
        return new ActionResult(true, null);
    }

    public static ActionResult fail(Component message) {
        return new ActionResult(false, message);
    }
}
