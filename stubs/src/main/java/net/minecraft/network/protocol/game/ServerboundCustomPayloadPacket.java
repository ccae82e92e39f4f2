// Stand-in for Minecraft's custom payload packet: a channel id and its data.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public record ServerboundCustomPayloadPacket(ResourceLocation id, FriendlyByteBuf data) implements Packet<Object> {
}
