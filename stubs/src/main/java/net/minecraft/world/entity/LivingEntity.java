// Stand-in for Minecraft's living entity, which stays alive here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level) {
        super(level);
    }

    /** isAlive */
    public boolean m_6084_() {
        // The game's checks health and removal instead.
        return true;
    }
}
