// Stand-in for Minecraft's game window: a handle and the physical state of keys and mouse buttons.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private static long nextHandle = 1;

    /**
     * A counter from 1, not a GLFW window pointer.
     */
    private final long handle = nextHandle++;
    private final Set<Integer> keysDown = new HashSet<>();
    private final Set<Integer> buttonsDown = new HashSet<>();

    /** getWindow: the native handle. */
    public long m_85439_() {
        return handle;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public boolean isButtonDown(int button) {
        return buttonsDown.contains(button);
    }

    public void setKey(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }

    public void setButton(int button, boolean down) {
        if (down) buttonsDown.add(button); else buttonsDown.remove(button);
    }
}
