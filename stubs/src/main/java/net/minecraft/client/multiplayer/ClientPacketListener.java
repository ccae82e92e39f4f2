// Stand-in for Minecraft's client connection: every packet sent reaches the server stand-in.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    /** send */
    public void m_104955_(Packet<?> packet) {
        // Handled at once, not sent over a network as in Minecraft.
        server.handle(packet);
    }
}
