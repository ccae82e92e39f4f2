/*
 * Forge entry point: the annotation registers this class under the shared mod id.
 */
package net.dalmelin.jcraft.attackwheel.forge;

import net.dalmelin.jcraft.attackwheel.JCraftAttackWheel;
import net.minecraftforge.fml.common.Mod;

@Mod(JCraftAttackWheel.MOD_ID)
public final class JCraftAttackWheelForge {
}
