// Stand-in for the game: who plays in this process (host-internal).
package standin;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Session {
    // The ServerPlayer that this process's client plays.
    public static ServerPlayer clientPlayer;
    public static final List<Component> chat = new ArrayList<>();
    public static final List<Component> console = new ArrayList<>();
}
