// Stand-in for Minecraft's living entity: alive or not.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private boolean alive = true;

    public LivingEntity(Level level) {
        super(level);
    }

    /** isAlive */
    public boolean m_6084_() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
