// Stand-in for JCraft's helpers: an entity's summoned stand and its spec.
package net.dalmelin.jcraft.common.util;

import net.dalmelin.jcraft.api.spec.JSpec;
import net.dalmelin.jcraft.api.stand.StandEntity;
import net.dalmelin.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public final class JUtils {
    private JUtils() {
    }

    @Nullable
    public static StandEntity<?, ?> getStand(LivingEntity entity) {
        return entity == null ? null : JComponentPlatformUtils.getStandComponent(entity).getStand();
    }

    @Nullable
    public static JSpec getSpec(LivingEntity entity) {
        return entity == null ? null : JComponentPlatformUtils.getSpecComponent(entity).getSpec();
    }
}
