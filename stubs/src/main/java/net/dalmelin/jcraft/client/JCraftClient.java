// Stand-in for JCraft's client: its tracked move key bindings with their default keys, and key
// names for labels.
package net.dalmelin.jcraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalmelin.jcraft.api.attack.enums.MoveInputType;
import net.dalmelin.jcraft.client.util.TrackedKeyBinding;
import net.minecraft.client.KeyMapping;

public final class JCraftClient {
    private static final String CATEGORY = "key.category.jcraft";
    private static final Map<TrackedKeyBinding, MoveInputType> BINDINGS = new LinkedHashMap<>();

    public static final TrackedKeyBinding heavyKey = track("heavy", InputConstants.Type.KEYSYM, 'R', MoveInputType.HEAVY);
    public static final TrackedKeyBinding barrageKey = track("barrage", InputConstants.Type.KEYSYM, 'B', MoveInputType.BARRAGE);
    public static final TrackedKeyBinding special1Key = track("special1", InputConstants.Type.KEYSYM, 'V', MoveInputType.SPECIAL1);
    public static final TrackedKeyBinding special2Key = track("special2", InputConstants.Type.KEYSYM, 'G', MoveInputType.SPECIAL2);
    public static final TrackedKeyBinding special3Key = track("special3", InputConstants.Type.KEYSYM, 'M', MoveInputType.SPECIAL3);
    public static final TrackedKeyBinding ultKey = track("ultimate", InputConstants.Type.KEYSYM, 'H', MoveInputType.ULTIMATE);
    public static final TrackedKeyBinding utility = track("utility", InputConstants.Type.MOUSE, 4, MoveInputType.UTILITY);
    public static final TrackedKeyBinding standSummon = track("stand_summon", InputConstants.Type.KEYSYM, 'N', MoveInputType.STAND_SUMMON);

    private JCraftClient() {
    }

    private static TrackedKeyBinding track(String name, InputConstants.Type type, int key, MoveInputType input) {
        TrackedKeyBinding binding = new TrackedKeyBinding(new KeyMapping("key.jcraft." + name, type, key, CATEGORY));
        BINDINGS.put(binding, input);
        return binding;
    }

    public static Map<TrackedKeyBinding, MoveInputType> getBindings() {
        return BINDINGS;
    }

    /** The bound key's name, e.g. "R", "Left Shift" or "Mouse 5"; short names write "M5". */
    public static String generateName(KeyMapping mapping, boolean shortName) {
        String key = mapping.m_90865_();
        boolean mouse = key.startsWith("key.mouse.");
        String words = Arrays.stream(key.substring(key.indexOf('.', 4) + 1).split("\\."))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
        if (!mouse) return words;
        return shortName ? "M" + words : "Mouse " + words;
    }
}
