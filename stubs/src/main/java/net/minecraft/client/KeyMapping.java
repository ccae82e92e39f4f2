// Stand-in for Minecraft's KeyMapping: a named binding to a key, registered by that key, with a
// down state and a click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = keyCode == -1 ? InputConstants.f_84822_ : type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** set: every mapping bound to the key goes down or up. */
    public static void m_90837_(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : boundTo(key)) mapping.m_7249_(down);
    }

    /** click: every mapping bound to the key counts one more click. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : boundTo(key)) mapping.clickCount++;
    }

    /** Sets every keyboard mapping from the physical key state, as the client does when a screen closes. */
    public static void setAll() {
        Minecraft client = Minecraft.m_91087_();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key.m_84868_() == InputConstants.Type.KEYSYM && mapping.key != InputConstants.f_84822_) {
                mapping.m_7249_(InputConstants.m_84830_(client.m_91268_().m_85439_(), mapping.key.m_84873_()));
            }
        }
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) mapping.release();
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> mappings = new ArrayList<>();
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) mappings.add(mapping);
        }
        return mappings;
    }

    private void release() {
        clickCount = 0;
        m_7249_(false);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        this.down = down;
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key == InputConstants.f_84822_;
    }

    /** saveString: the bound key's name. */
    public String m_90865_() {
        return key.getName();
    }

    /** matches a key event; without a key code the scan code is compared. */
    public boolean m_90832_(int keyCode, int scanCode) {
        if (keyCode == -1) {
            return key.m_84868_() == InputConstants.Type.SCANCODE && key.m_84873_() == scanCode;
        }
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }

    /** matchesMouse */
    public boolean m_90830_(int button) {
        return key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button;
    }
}
