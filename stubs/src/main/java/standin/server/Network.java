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

// Payloads really go through their codecs.
public final class Network {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                        IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        T copy(CustomPacketPayload payload) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                    ServerLifecycleHooks.getCurrentServer().registryAccess());
            codec.encode(buf, (T) payload);
            T decoded = codec.decode(buf);
            if (buf.isReadable()) throw new IllegalStateException(payload.type().id() + " left unread bytes");
            return decoded;
        }

        void deliver(CustomPacketPayload payload, Player player) {
            handler.handle(copy(payload), new Context(player));
        }
    }

    private record Context(Player player) implements IPayloadContext {
    }

    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>();

    public static Set<ResourceLocation> registeredIds() {
        Set<ResourceLocation> ids = new HashSet<>(TO_CLIENT.keySet());
        ids.addAll(TO_SERVER.keySet());
        return ids;
    }

    public static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Entry<>(codec, handler));
    }

    private static Entry<?> entry(Map<ResourceLocation, Entry<?>> table, CustomPacketPayload payload) {
        Entry<?> entry = table.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("No handler for payload " + payload.type().id());
        return entry;
    }

    public static void toServer(CustomPacketPayload payload) {
        entry(TO_SERVER, payload).deliver(payload, Session.clientPlayer);
    }

    public static void toClient(CustomPacketPayload payload) {
        entry(TO_CLIENT, payload).deliver(payload, Minecraft.getInstance().player);
    }

    public static CustomPacketPayload wireCopy(CustomPacketPayload payload) {
        return entry(TO_CLIENT, payload).copy(payload);
    }
}
