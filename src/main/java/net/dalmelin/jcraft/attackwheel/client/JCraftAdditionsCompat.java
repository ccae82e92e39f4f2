/*
 * Detects an optional add-on by looking up its classes and reports whether its timestop applies to
 * a stand and how its controls are set. The install check runs once and is cached. The control
 * mode is read on every call: first from the add-on's config class by reflection, and if that
 * gives nothing, from its JSON file under the game directory's config folder.
 */
package net.dalmelin.jcraft.attackwheel.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.dalmelin.jcraft.api.stand.StandEntity;
import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public final class JCraftAdditionsCompat {
    private static final String CLIENT_CONFIG_CLASS = "net.dalmelin.jcraft_additions.common.config.JCraftAdditionsClientConfig";
    private static final String TIMESTOP_CONTROLS_CLASS = "net.dalmelin.jcraft_additions.common.timestop.StarPlatinumTimestopControls";
    private static final String CONFIG_FILE = "jcraft_additions-client.json";

    /**
     * null until the first check. After that, the result holds for the session and is never
     * checked again.
     */
    private static Boolean installed;

    private JCraftAdditionsCompat() {
    }

    public static boolean hasStarPlatinumTimestop(StandEntity<?, ?> stand) {
        return isInstalled() && isStarPlatinum(stand);
    }

    public static boolean isStarPlatinumTimestopInverted() {
        String controls = readControlsFromConfigClass();
        if (controls == null) controls = readControlsFromConfigFile();
        // Only "INVERTED", in any letter case, inverts the controls. A missing or unknown value
        // means normal controls.
        return "INVERTED".equalsIgnoreCase(controls);
    }

    private static boolean isInstalled() {
        if (installed != null) return installed;
        installed = classExists(CLIENT_CONFIG_CLASS) && classExists(TIMESTOP_CONTROLS_CLASS);
        return installed;
    }

    private static boolean classExists(String className) {
        try {
            // Passing false loads the class without running its static initializers.
            Class.forName(className, false, JCraftAdditionsCompat.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    private static boolean isStarPlatinum(StandEntity<?, ?> stand) {
        if (stand == null) return false;
        // Matches the stand type id first. If the id lookup throws, standId returns "", which
        // never matches, and the check falls back to the class name.
        if ("jcraft:star_platinum".equals(standId(stand))) return true;

        String name = stand.getClass().getName();
        return name.endsWith(".StarPlatinumEntity") && !name.contains("TheWorld");
    }

    private static String standId(StandEntity<?, ?> stand) {
        try {
            return stand.getStandType().getId().toString();
        } catch (Throwable ignored) {
            return "";
        }
    }

    @Nullable
    private static String readControlsFromConfigClass() {
        try {
            Class<?> clazz = Class.forName(CLIENT_CONFIG_CLASS, false, JCraftAdditionsCompat.class.getClassLoader());
            Object controls = clazz.getMethod("starPlatinumTimestopControls").invoke(null);
            // toString of the returned value is upper-cased so it can be compared with "INVERTED".
            return controls == null ? null : controls.toString().toUpperCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    private static String readControlsFromConfigFile() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91069_ == null) return null;

        // Path is the directory from mc.f_91069_, then config/jcraft_additions-client.json.
        Path configPath = mc.f_91069_.toPath().resolve("config").resolve(CONFIG_FILE);
        if (!Files.isRegularFile(configPath)) return null;

        try {
            // Malformed JSON, a non-object root or a non-string value all throw RuntimeException
            // and give null.
            JsonObject json = JsonParser.parseString(Files.readString(configPath)).getAsJsonObject();
            if (!json.has("starPlatinumTimestopControls")) return null;
            return json.get("starPlatinumTimestopControls").getAsString().toUpperCase(Locale.ROOT);
        } catch (RuntimeException | IOException ignored) {
            return null;
        }
    }
}
