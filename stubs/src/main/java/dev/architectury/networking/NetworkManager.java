// Stand-in for the host (Architectury API): payloads sent to a player are encoded with the receiver's StreamCodec into a
// FriendlyByteBuf, decoded, and handed to the receiver registered for their type; a payload with no
// receiver is not delivered.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {

    private static final Map<Side, Map<ResourceLocation, Receiver<?>>> RECEIVERS = new EnumMap<>(Side.class);

    private NetworkManager() {}

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(type.id(), new Receiver<>(codec, receiver));
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void sendToPlayer(ServerPlayer player, T payload) {
        Receiver<T> receiver = (Receiver<T>) RECEIVERS.getOrDefault(Side.S2C, Map.of()).get(payload.type().id());
        if (receiver == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        receiver.codec().encode(buf, payload);
        T received = receiver.codec().decode(buf);
        // getPlayer gives the server player the payload went to, unlike Architectury, where the
        // client that receives it gives its own player.
        receiver.receiver().receive(received, new PacketContext() {
            @Override
            public Player getPlayer() {
                return player;
            }

            @Override
            public void queue(Runnable task) {
                // Runs the task at once, unlike Architectury, which queues it on the game thread.
                task.run();
            }
        });
    }

    private record Receiver<T>(StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
    }

    public enum Side {
        S2C,
        C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();

        void queue(Runnable task);
    }
}
