// Stand-in for Architectury's networking: packets to the server go out over the client's
// connection as custom payloads; the server hands each to the receiver of its channel.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<ResourceLocation, NetworkReceiver> RECEIVERS = new HashMap<>();

    private NetworkManager() {
    }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        // S2C receivers are dropped here; Architectury registers them for packets from the server.
        if (side == Side.C2S) RECEIVERS.put(id, receiver);
    }

    public static NetworkReceiver receiver(ResourceLocation id) {
        return RECEIVERS.get(id);
    }

    /** Sending needs the client's connection to a world. */
    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        connection.m_104955_(new ServerboundCustomPayloadPacket(id, buf));
    }

    public enum Side {
        S2C,
        C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, Player player);
    }
}
