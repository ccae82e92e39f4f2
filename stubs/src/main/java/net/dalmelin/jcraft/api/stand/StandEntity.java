// Stand-in for JCraft's stand entity, created from its type: the type's moves, whether it takes
// move input now, and move stun that counts down one a tick of its level.
package net.dalmelin.jcraft.api.stand;

import net.dalmelin.jcraft.api.attack.IAttacker;
import net.dalmelin.jcraft.api.attack.MoveMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class StandEntity<E, S> extends LivingEntity implements IAttacker {
    private final StandType standType;
    private boolean moveHandling = true;
    private long moveStunEnd;

    public StandEntity(StandType standType, Level level) {
        super(level);
        this.standType = standType;
    }

    public StandType getStandType() {
        return standType;
    }

    @Override
    public MoveMap getMoveMap() {
        return standType.getMoveMap();
    }

    public boolean allowMoveHandling() {
        return moveHandling;
    }

    public void setMoveHandling(boolean moveHandling) {
        this.moveHandling = moveHandling;
    }

    public int getMoveStun() {
        return (int) Math.max(0, moveStunEnd - m_9236_().getGameTime());
    }

    public void setMoveStun(int ticks) {
        moveStunEnd = m_9236_().getGameTime() + ticks;
    }
}
