// Stand-in for JCraft's stand component of a living entity: the equipped stand type and the
// stand summoned from it, if any.
package net.dalmelin.jcraft.api.component.living;

import net.dalmelin.jcraft.api.stand.StandEntity;
import net.dalmelin.jcraft.api.stand.StandType;
import net.dalmelin.jcraft.api.stand.StandTypeUtil;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class CommonStandComponent {
    private final LivingEntity user;
    private StandType type = StandTypeUtil.NONE;
    private StandEntity<?, ?> stand;

    public CommonStandComponent(LivingEntity user) {
        this.user = user;
    }

    public StandType getType() {
        return type;
    }

    /** Equipping another type puts away the stand that is out. */
    public void setType(StandType type) {
        this.type = type;
        stand = null;
    }

    @Nullable
    public StandEntity<?, ?> getStand() {
        return stand;
    }

    /** Summons a stand of the equipped type; with no stand equipped nothing comes out. */
    public void summon() {
        if (!StandTypeUtil.isNone(type)) stand = type.createEntity(user.m_9236_());
    }

    public void desummon() {
        stand = null;
    }
}
