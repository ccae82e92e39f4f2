// Stand-in for Minecraft's options: the vanilla key mappings the mod reads, and the mods' ones.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft's Options has many more vanilla mappings and also lists them all in its keyMappings
 * array; this stub has only these eight fields.
 */
public final class Options {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";

    public final KeyMapping f_92085_ = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, 'W', MOVEMENT);
    public final KeyMapping f_92086_ = new KeyMapping("key.left", InputConstants.Type.KEYSYM, 'A', MOVEMENT);
    public final KeyMapping f_92087_ = new KeyMapping("key.back", InputConstants.Type.KEYSYM, 'S', MOVEMENT);
    public final KeyMapping f_92088_ = new KeyMapping("key.right", InputConstants.Type.KEYSYM, 'D', MOVEMENT);
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, ' ', MOVEMENT);
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM,
            InputConstants.keyCode("LEFT_SHIFT"), MOVEMENT);
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM,
            InputConstants.keyCode("LEFT_CONTROL"), MOVEMENT);
    public final KeyMapping f_92097_ = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, GAMEPLAY);

    /** Key mappings that mods registered. */
    public final List<KeyMapping> modKeyMappings = new ArrayList<>();
}
