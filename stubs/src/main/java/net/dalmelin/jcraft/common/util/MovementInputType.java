// Stand-in for JCraft's movement inputs.
package net.dalmelin.jcraft.common.util;

public enum MovementInputType {
    FORWARD,
    BACKWARD,
    LEFT,
    RIGHT,
    JUMP,
    CROUCH
}
