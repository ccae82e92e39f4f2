// Stand-in for the game's server: it takes the packets the client sends, prints what it sees and
// hands custom payloads to the receiver registered for their channel.
package net.minecraft.server;

import dev.architectury.networking.NetworkManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;

public class MinecraftServer {
    /**
     * The game's server has no such method; connection packet listeners handle packets.
     */
    public void handle(Packet<?> packet) {
        if (packet instanceof ServerboundPlayerCommandPacket command) {
            System.out.println("server: " + command.getAction());
        } else if (packet instanceof ServerboundCustomPayloadPacket payload) {
            NetworkManager.NetworkReceiver receiver = NetworkManager.receiver(payload.id());
            if (receiver == null) {
                System.out.println("server: no receiver for " + payload.id());
            } else {
                receiver.receive(payload.data(), Minecraft.m_91087_().f_91074_);
            }
        }
    }
}
