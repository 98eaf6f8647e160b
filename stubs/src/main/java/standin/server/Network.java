// Stand-in for the game: the in-process network between the client and the server (host-internal).
package standin.server;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import standin.Session;

/**
 * Instead of sending over a connection, each payload is encoded and decoded through its registered
 * codec in a single buffer within the same process, and the result is passed straight to the
 * registered handler, with a context that carries only the chosen player.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Network {
    private record Entry(StreamCodec codec, IPayloadHandler handler) {
    }

    private record Context(Player player) implements IPayloadContext {
    }

    private static final Map<ResourceLocation, Entry> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Entry> TO_SERVER = new HashMap<>();

    public static Set<ResourceLocation> registeredIds() {
        Set<ResourceLocation> ids = new HashSet<>(TO_CLIENT.keySet());
        ids.addAll(TO_SERVER.keySet());
        return ids;
    }

    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Entry(codec, handler));
    }

    public static void toServer(CustomPacketPayload payload) {
        deliver(TO_SERVER, payload, Session.clientPlayer);
    }

    public static void toClient(CustomPacketPayload payload) {
        deliver(TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    private static void deliver(Map<ResourceLocation, Entry> table, CustomPacketPayload payload, Player player) {
        CustomPacketPayload received = copy(table, payload);
        table.get(payload.type().id()).handler.handle(received, new Context(player));
    }

    public static CustomPacketPayload wireCopy(CustomPacketPayload payload) {
        return copy(TO_CLIENT, payload);
    }

    private static CustomPacketPayload copy(Map<ResourceLocation, Entry> table, CustomPacketPayload payload) {
        Entry entry = table.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("No handler for payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                ServerLifecycleHooks.getCurrentServer().registryAccess());
        entry.codec.encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) entry.codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(payload.type().id() + " left unread bytes");
        return decoded;
    }
}
