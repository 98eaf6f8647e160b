// Stand-in for the game: host-side record of the chat the local client was shown.
package standin.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public final class ClientRecords {
    public static final List<Component> chat = new ArrayList<>();

    private ClientRecords() {
    }
}
