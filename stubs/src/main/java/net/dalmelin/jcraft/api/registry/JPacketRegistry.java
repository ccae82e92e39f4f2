// Stand-in for JCraft's packet registry: the channels of the player input packets, and the
// server's receivers for them.
package net.dalmelin.jcraft.api.registry;

import dev.architectury.networking.NetworkManager;

import net.dalmelin.jcraft.common.network.c2s.PlayerInputPacket;
import net.minecraft.resources.ResourceLocation;

public final class JPacketRegistry {
    public static final ResourceLocation C2S_PLAYER_INPUT = new ResourceLocation("jcraft", "player_input");
    public static final ResourceLocation C2S_PLAYER_INPUT_HOLD = new ResourceLocation("jcraft", "player_input_hold");

    private JPacketRegistry() {
    }

    public static void init() {
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, C2S_PLAYER_INPUT,
                (buf, player) -> PlayerInputPacket.receive(C2S_PLAYER_INPUT, buf, player));
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, C2S_PLAYER_INPUT_HOLD,
                (buf, player) -> PlayerInputPacket.receive(C2S_PLAYER_INPUT_HOLD, buf, player));
    }
}
