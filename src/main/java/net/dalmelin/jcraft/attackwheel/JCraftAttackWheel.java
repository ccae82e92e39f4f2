/*
 * Holds the mod's identifier and display name, and builds resource locations in that namespace, so
 * id("wheel") gives jcraft_attack_wheel:wheel.
 */
package net.dalmelin.jcraft.attackwheel;

import net.minecraft.resources.ResourceLocation;

public final class JCraftAttackWheel {
    public static final String MOD_ID = "jcraft_attack_wheel";
    public static final String MOD_NAME = "JCraft Attack Wheel";

    private JCraftAttackWheel() {
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
