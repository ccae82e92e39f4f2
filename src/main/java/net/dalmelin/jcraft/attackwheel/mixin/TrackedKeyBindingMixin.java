package net.dalmelin.jcraft.attackwheel.mixin;

import net.dalmelin.jcraft.attackwheel.client.JCraftInputGate;
import net.dalmelin.jcraft.client.util.TrackedKeyBinding;
import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TrackedKeyBinding.class, remap = false)
public abstract class TrackedKeyBindingMixin {
    @Shadow
    @Final
    private KeyMapping parent;

    /**
     * Cancelling at the head drops a press for a blocked binding. A release always goes through, so
     * a key held when blocking starts is not left pressed once blocking ends.
     */
    @Inject(
        method = "onKeyPressSet",
        at = @At("HEAD"),
        cancellable = true,
        remap = false)
    private static void jcraftAttackWheel$blockDefaultCombatInputs(
        KeyMapping binding,
        boolean pressed,
        CallbackInfo ci
    ) {
        if (pressed && JCraftInputGate.shouldBlock(binding)) {
            ci.cancel();
        }
    }

    /**
     * Held state is also hidden, because a key already down when blocking starts would otherwise
     * keep reporting true.
     */
    @Inject(
        method = "isDown",
        at = @At("HEAD"),
        cancellable = true,
        remap = false)
    private void jcraftAttackWheel$hideBlockedHeldInputs(CallbackInfoReturnable<Boolean> cir) {
        // Uses the wrapped vanilla mapping, matching the binding passed to the press hook, so both
        // checks give the same answer.
        if (JCraftInputGate.shouldBlock(parent)) {
            cir.setReturnValue(false);
        }
    }
}
