// Stand-in for JCraft's stand type helpers: the "no stand" type.
package net.dalmelin.jcraft.api.stand;

import net.minecraft.resources.ResourceLocation;

public final class StandTypeUtil {
    public static final StandType NONE = new StandType(new ResourceLocation("jcraft", "none"));

    private StandTypeUtil() {
    }

    public static boolean isNone(StandType type) {
        return type == null || type == NONE;
    }
}
