/*
 * Decides whether a key mapping that triggers a move input should be blocked. It uses an identity
 * map from key mappings to move input types, built from JCraftClient's tracked bindings.
 */
package net.dalmelin.jcraft.attackwheel.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.client.JCraftClient;
import net.dalmelin.jcraft.client.util.TrackedKeyBinding;
import net.minecraft.client.KeyMapping;

import org.jetbrains.annotations.Nullable;

public final class JCraftInputGate {
    private static final Map<KeyMapping, MoveInputType> JCRAFT_MOVE_KEYS = new IdentityHashMap<>();
    private static boolean attemptedCache;

    private JCraftInputGate() {
    }

    /**
     * Keys that are not move inputs, and the stand summon key, are never blocked. With default
     * inputs disabled, every other move key is blocked. Otherwise only a move key that matches the
     * wheel key is blocked.
     */
    public static boolean shouldBlock(KeyMapping binding) {
        MoveInputType inputType = resolveMoveInput(binding);
        if (inputType == null || inputType == MoveInputType.STAND_SUMMON) return false;
        if (!AttackWheelConfig.get().isEnableDefaultInputs()) return true;
        return AttackWheelClient.isWheelKeySameAs(binding);
    }

    @Nullable
    private static MoveInputType resolveMoveInput(@Nullable KeyMapping binding) {
        if (binding == null) return null;
        // The map is rebuilt while it is empty, so a failed or empty load is retried on later
        // lookups. Once it is filled, it is never refreshed.
        if (!attemptedCache || JCRAFT_MOVE_KEYS.isEmpty()) {
            attemptedCache = true;
            refreshCache();
        }
        return JCRAFT_MOVE_KEYS.get(binding);
    }

    private static void refreshCache() {
        try {
            for (Map.Entry<TrackedKeyBinding, MoveInputType> entry : JCraftClient.getBindings().entrySet()) {
                TrackedKeyBinding binding = entry.getKey();
                if (binding == null || binding.getParent() == null) continue;
                JCRAFT_MOVE_KEYS.put(binding.getParent(), entry.getValue());
            }
        } catch (RuntimeException ignored) {
            // Drops any partly filled entries, so the next lookup retries the full build.
            JCRAFT_MOVE_KEYS.clear();
        }
    }
}
