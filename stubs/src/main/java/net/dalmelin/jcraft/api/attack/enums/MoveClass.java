// Stand-in for JCraft's move classes: the slots of a move map.
package net.dalmelin.jcraft.api.attack.enums;

public enum MoveClass {
    LIGHT,
    HEAVY,
    BARRAGE,
    UTILITY,
    SPECIAL1,
    SPECIAL2,
    SPECIAL3,
    ULTIMATE,
    TOSS
}
