// Stand-in for Minecraft's level: only its clock, which advances one a tick.
package net.minecraft.world.level;

/**
 * Concrete here; the game's Level is abstract.
 */
public class Level {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }
}
