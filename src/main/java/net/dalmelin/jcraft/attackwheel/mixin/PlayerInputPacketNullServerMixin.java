package net.dalmelin.jcraft.attackwheel.mixin;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips {@code PlayerInputPacket.tick} while no server is available, so the input is simply
 * dropped instead of being processed against a null server.
 */
@Mixin(targets = "net.dalmelin.jcraft.common.network.c2s.PlayerInputPacket", remap = false)
public abstract class PlayerInputPacketNullServerMixin {

    /**
     * Runs at the head of the static tick and may cancel it, so nothing in the original body runs
     * for that call.
     */
    @Inject(method = "tick(Lnet/minecraft/server/MinecraftServer;)V", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jcraftAttackWheel$skipNullServerTick(MinecraftServer server, CallbackInfo ci) {
        // A non-null server passes through untouched; only the null case is stopped.
        if (server == null) {
            ci.cancel();
        }
    }
}
