// Stand-in for JCraft's player input packet: movement and move inputs with their pressed state.
// The server side decodes and prints each one, and a stand summon press summons or puts away the
// player's stand.
package net.dalmelin.jcraft.common.network.c2s;

import it.unimi.dsi.fastutil.objects.Object2BooleanMap;

import java.util.EnumMap;
import java.util.Map;

import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.api.component.living.CommonStandComponent;
import net.dalmelin.jcraft.api.registry.JPacketRegistry;
import net.dalmelin.jcraft.common.util.MovementInputType;
import net.dalmelin.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class PlayerInputPacket {
    private PlayerInputPacket() {
    }

    /** Either map may be null, and is then left out. */
    public static FriendlyByteBuf write(@Nullable Object2BooleanMap<MovementInputType> movementInputs,
                                        @Nullable Object2BooleanMap<MoveInputType> moveInputs) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        writeMap(buf, movementInputs);
        writeMap(buf, moveInputs);
        return buf;
    }

    public static void receive(ResourceLocation channel, FriendlyByteBuf buf, Player player) {
        Map<MovementInputType, Boolean> movementInputs = readMap(buf, MovementInputType.class);
        Map<MoveInputType, Boolean> moveInputs = readMap(buf, MoveInputType.class);
        System.out.println("server: " + channel
                + (movementInputs == null ? "" : " movement=" + movementInputs)
                + (moveInputs == null ? "" : " moves=" + moveInputs));

        boolean summonPressed = moveInputs != null && Boolean.TRUE.equals(moveInputs.get(MoveInputType.STAND_SUMMON));
        if (summonPressed && channel.equals(JPacketRegistry.C2S_PLAYER_INPUT)) {
            CommonStandComponent component = JComponentPlatformUtils.getStandComponent(player);
            if (component.getStand() == null) component.summon(); else component.desummon();
        }
    }

    private static <T extends Enum<T>> void writeMap(FriendlyByteBuf buf, @Nullable Object2BooleanMap<T> map) {
        buf.writeBoolean(map != null);
        if (map == null) return;
        buf.writeVarInt(map.size());
        for (Object2BooleanMap.Entry<T> entry : map.object2BooleanEntrySet()) {
            buf.writeEnum(entry.getKey());
            buf.writeBoolean(entry.getBooleanValue());
        }
    }

    @Nullable
    private static <T extends Enum<T>> Map<T, Boolean> readMap(FriendlyByteBuf buf, Class<T> type) {
        if (!buf.readBoolean()) return null;
        Map<T, Boolean> map = new EnumMap<>(type);
        for (int size = buf.readVarInt(); size > 0; size--) {
            map.put(buf.readEnum(type), buf.readBoolean());
        }
        return map;
    }
}
