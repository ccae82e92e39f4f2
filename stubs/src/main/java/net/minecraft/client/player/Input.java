// Stand-in for Minecraft's movement input of the local player.
package net.minecraft.client.player;

public class Input {
    /** leftImpulse, forwardImpulse */
    public float f_108566_;
    public float f_108567_;
    /** up, down, left, right */
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
    /** jumping, shiftKeyDown */
    public boolean f_108572_;
    public boolean f_108573_;
}
