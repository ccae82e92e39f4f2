// Stand-in for Minecraft's InputConstants: key kinds, keys by name and the physical key state.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

public final class InputConstants {
    /** GLFW's key names (without GLFW_KEY_) and codes that the host knows. */
    private static final Map<String, Integer> KEY_CODES = new HashMap<>();
    private static final Map<String, Key> KEYS_BY_NAME = new HashMap<>();

    public static final Key f_84822_ = new Key("key.keyboard.unknown", Type.KEYSYM, -1);

    static {
        for (char c = 'A'; c <= 'Z'; c++) KEY_CODES.put(String.valueOf(c), (int) c);
        for (char c = '0'; c <= '9'; c++) KEY_CODES.put(String.valueOf(c), (int) c);
        String[] named = {"SPACE", "32", "ESCAPE", "256", "ENTER", "257", "TAB", "258", "BACKSPACE", "259",
                "DELETE", "261", "RIGHT", "262", "LEFT", "263", "DOWN", "264", "UP", "265", "HOME", "268",
                "END", "269", "KP_ENTER", "335", "LEFT_SHIFT", "340", "LEFT_CONTROL", "341", "LEFT_ALT", "342",
                "RIGHT_SHIFT", "344", "RIGHT_CONTROL", "345", "RIGHT_ALT", "346"};
        for (int i = 0; i < named.length; i += 2) KEY_CODES.put(named[i], Integer.parseInt(named[i + 1]));
    }

    private InputConstants() {
    }

    /** The GLFW code of a key named as GLFW names it, e.g. "LEFT_CONTROL"; -1 when unknown. */
    public static int keyCode(String glfwName) {
        // keyCode has no counterpart in Minecraft's InputConstants; it knows only the letters,
        // digits and named keys filled in above.
        return KEY_CODES.getOrDefault(glfwName.toUpperCase(Locale.ROOT), -1);
    }

    /** getKey by name, e.g. "key.keyboard.g" or "key.mouse.middle". */
    public static Key m_84851_(String name) {
        Key known = KEYS_BY_NAME.get(name);
        if (known != null) return known;
        if (name.startsWith("key.mouse.")) {
            String button = name.substring("key.mouse.".length());
            int value = switch (button) {
                case "left" -> 0;
                case "right" -> 1;
                case "middle" -> 2;
                default -> Integer.parseInt(button) - 1;
            };
            return Type.MOUSE.getOrCreate(value);
        }
        String glfwName = name.substring("key.keyboard.".length()).replace("keypad.", "kp.").replace('.', '_');
        int code = keyCode(glfwName);
        return code < 0 ? f_84822_ : Type.KEYSYM.getOrCreate(code);
    }

    /** getKey from a key event; without a key code the scan code names the key. */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
    }

    /** isKeyDown: the physical state of a key in the given window. */
    public static boolean m_84830_(long window, int key) {
        Window clientWindow = Minecraft.m_91087_().m_91268_();
        return clientWindow.m_85439_() == window && clientWindow.isKeyDown(key);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(nameOf(v), this, v));
        }

        private String nameOf(int value) {
            if (this == SCANCODE) return "scancode." + value;
            if (this == MOUSE) {
                return "key.mouse." + switch (value) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(value + 1);
                };
            }
            for (Map.Entry<String, Integer> entry : KEY_CODES.entrySet()) {
                if (entry.getValue() == value) {
                    return "key.keyboard." + entry.getKey().toLowerCase(Locale.ROOT).replace("kp_", "keypad.").replace('_', '.');
                }
            }
            return "key.keyboard.unknown." + value;
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
            KEYS_BY_NAME.put(name, this);
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
