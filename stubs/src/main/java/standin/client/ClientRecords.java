// Stand-in for the game: host-side record of what the local client was shown.
package standin.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class ClientRecords {
    public record LevelEvent(int type, BlockPos pos, int data) {
    }

    public static final List<Component> chat = new ArrayList<>();
    public static final List<Component> actionBar = new ArrayList<>();
    public static final List<LevelEvent> levelEvents = new ArrayList<>();

    private ClientRecords() {
    }

    public static void clear() {
        chat.clear();
        actionBar.clear();
        levelEvents.clear();
    }
}
