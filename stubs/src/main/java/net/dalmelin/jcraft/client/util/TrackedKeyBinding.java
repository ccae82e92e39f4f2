// Stand-in for JCraft's tracked key binding: wraps the key mapping it tracks.
package net.dalmelin.jcraft.client.util;

import net.minecraft.client.KeyMapping;

public class TrackedKeyBinding {
    private final KeyMapping parent;

    public TrackedKeyBinding(KeyMapping parent) {
        this.parent = parent;
    }

    public KeyMapping getParent() {
        return parent;
    }
}
