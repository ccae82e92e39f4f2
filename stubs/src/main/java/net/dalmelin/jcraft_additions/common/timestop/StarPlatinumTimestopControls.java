// Stand-in for JCraft Additions' Star Platinum timestop controls.
package net.dalmelin.jcraft_additions.common.timestop;

public enum StarPlatinumTimestopControls {
    NORMAL,
    INVERTED
}
