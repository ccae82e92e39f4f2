// Stand-in for JCraft's component lookup: each living entity's stand and spec components.
package net.dalmelin.jcraft.platform;

import java.util.Map;
import java.util.WeakHashMap;

import net.dalmelin.jcraft.api.component.living.CommonSpecComponent;
import net.dalmelin.jcraft.api.component.living.CommonStandComponent;
import net.minecraft.world.entity.LivingEntity;

public final class JComponentPlatformUtils {
    private static final Map<LivingEntity, CommonStandComponent> STANDS = new WeakHashMap<>();
    private static final Map<LivingEntity, CommonSpecComponent> SPECS = new WeakHashMap<>();

    private JComponentPlatformUtils() {
    }

    public static CommonStandComponent getStandComponent(LivingEntity entity) {
        return STANDS.computeIfAbsent(entity, CommonStandComponent::new);
    }

    public static CommonSpecComponent getSpecComponent(LivingEntity entity) {
        return SPECS.computeIfAbsent(entity, e -> new CommonSpecComponent());
    }
}
