package net.dalmelin.jcraft.attackwheel.forge;

import net.minecraftforge.fml.common.Mod;

/**
 * Entry point Forge loads by this mod id; it holds no logic, since all setup here is client-side.
 */
@Mod("jcraft_attack_wheel")
public final class JCraftAttackWheelForge {
}
