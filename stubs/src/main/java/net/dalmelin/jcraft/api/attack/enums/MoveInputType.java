// Stand-in for JCraft's move inputs; each move input has the move class it triggers, and stand
// summon has none.
package net.dalmelin.jcraft.api.attack.enums;

import org.jetbrains.annotations.Nullable;

public enum MoveInputType {
    LIGHT(MoveClass.LIGHT),
    HEAVY(MoveClass.HEAVY),
    BARRAGE(MoveClass.BARRAGE),
    UTILITY(MoveClass.UTILITY),
    SPECIAL1(MoveClass.SPECIAL1),
    SPECIAL2(MoveClass.SPECIAL2),
    SPECIAL3(MoveClass.SPECIAL3),
    ULTIMATE(MoveClass.ULTIMATE),
    TOSS(MoveClass.TOSS),
    STAND_SUMMON(null);

    private final MoveClass moveClass;

    MoveInputType(@Nullable MoveClass moveClass) {
        this.moveClass = moveClass;
    }

    @Nullable
    public MoveClass getMoveClass() {
        return moveClass;
    }
}
