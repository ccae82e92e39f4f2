// Stand-in for JCraft's spec: a fighting style of its user, with a move map and move stun that
// counts down one a tick of the user's level.
package net.dalmelin.jcraft.api.spec;

import net.dalmelin.jcraft.api.attack.IAttacker;
import net.dalmelin.jcraft.api.attack.MoveMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class JSpec implements IAttacker {
    private final ResourceLocation id;
    private final LivingEntity user;
    private final MoveMap moveMap = new MoveMap();
    private long moveStunEnd;

    public JSpec(ResourceLocation id, LivingEntity user) {
        this.id = id;
        this.user = user;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public MoveMap getMoveMap() {
        return moveMap;
    }

    public int getMoveStun() {
        return (int) Math.max(0, moveStunEnd - user.m_9236_().getGameTime());
    }

    public void setMoveStun(int ticks) {
        moveStunEnd = user.m_9236_().getGameTime() + ticks;
    }
}
