/*
 * AutoConfig-backed client settings for the attack wheel: input mode, which wheel is shown first,
 * three toggles and four colors kept as "#RRGGBB" strings. registerAndLoad() registers the class
 * with a Jankson serializer once and fetches the holder's object into a static field. get() hands
 * that object out, or a default-valued fallback when nothing has been loaded. Color getters parse
 * the stored strings and fall back to fixed defaults. Setters and applyColorSchemeKey rewrite the
 * strings and write to disk only when asked and registered. A scheme key packs all four colors
 * into one text that can be copied and applied back.
 */
package net.dalmelin.jcraft.attackwheel.client;

import java.util.Locale;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.JanksonConfigSerializer;
import net.dalmelin.jcraft.attackwheel.JCraftAttackWheel;

@Config(name = JCraftAttackWheel.MOD_ID)
public class AttackWheelConfig implements ConfigData {
    /**
     * Integer copies of the string defaults, used when a stored string cannot be parsed; the
     * Excluded marker keeps them out of the settings screen.
     */
    @ConfigEntry.Gui.Excluded
    public static final int DEFAULT_PRIMARY_COLOR = 0x6E6E6E;
    @ConfigEntry.Gui.Excluded
    public static final int DEFAULT_SECONDARY_COLOR = 0xFFFFFF;
    @ConfigEntry.Gui.Excluded
    public static final int DEFAULT_ACCENT_COLOR = 0xF21F1F;
    @ConfigEntry.Gui.Excluded
    public static final int DEFAULT_OUTLINE_COLOR = 0x000000;

    /**
     * Object taken from the AutoConfig holder by load(); it stays null until then.
     */
    @ConfigEntry.Gui.Excluded
    private static AttackWheelConfig instance;

    /**
     * Default-valued object returned while nothing is loaded; saving writes the holder's config
     * rather than this object, so edits made to it are never persisted.
     */
    @ConfigEntry.Gui.Excluded
    private static final AttackWheelConfig FALLBACK = new AttackWheelConfig();

    /**
     * Keeps AutoConfig.register from running twice when registerAndLoad is called again, and gates
     * load() in get() and disk writes in saveIfRequested.
     */
    @ConfigEntry.Gui.Excluded
    private static boolean registered;

    @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
    private InputMode inputMode = InputMode.HOLD;

    @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
    private WheelShownFirst wheelShownFirst = WheelShownFirst.DEFAULT;

    @ConfigEntry.Gui.Tooltip
    private boolean enableDefaultInputs = true;

    @ConfigEntry.Gui.Tooltip
    private boolean showKeybindLabels = true;

    @ConfigEntry.Gui.Tooltip
    private boolean clearAttackWheel = false;

    // Colors are stored as "#RRGGBB" strings.
    @ConfigEntry.Gui.Tooltip
    private String primaryColor = "#6E6E6E";

    @ConfigEntry.Gui.Tooltip
    private String secondaryColor = "#FFFFFF";

    @ConfigEntry.Gui.Tooltip
    private String accentColor = "#F21F1F";

    @ConfigEntry.Gui.Tooltip
    private String outlineColor = "#000000";

    /**
     * Registration happens only on the first call, but every call reloads, so calling it again
     * refreshes instance from the holder.
     */
    public static void registerAndLoad() {
        if (!registered) {
            AutoConfig.register(AttackWheelConfig.class, JanksonConfigSerializer::new);
            registered = true;
        }
        load();
    }

    public static void load() {
        instance = AutoConfig.getConfigHolder(AttackWheelConfig.class).getConfig();
    }

    /**
     * Loads lazily only once registration has happened; if the load throws or leaves instance
     * null, callers still get FALLBACK rather than null.
     */
    public static AttackWheelConfig get() {
        if (instance != null) {
            return instance;
        }

        try {
            if (registered) {
                load();
            }
        } catch (RuntimeException ignored) {
            return FALLBACK;
        }

        return instance == null ? FALLBACK : instance;
    }

    public InputMode getInputMode() {
        return inputMode;
    }

    public WheelShownFirst getWheelShownFirst() {
        return wheelShownFirst;
    }

    public boolean isEnableDefaultInputs() {
        return enableDefaultInputs;
    }

    public boolean isShowKeybindLabels() {
        return showKeybindLabels;
    }

    public boolean isClearAttackWheel() {
        return clearAttackWheel;
    }

    /**
     * A stored string that is null, not six hex digits or not hex yields the matching DEFAULT_*
     * constant, so these getters never fail on a malformed entry.
     */
    public int getPrimaryColorRgb() {
        return parseHexColor(primaryColor, DEFAULT_PRIMARY_COLOR);
    }

    public int getSecondaryColorRgb() {
        return parseHexColor(secondaryColor, DEFAULT_SECONDARY_COLOR);
    }

    public int getAccentColorRgb() {
        return parseHexColor(accentColor, DEFAULT_ACCENT_COLOR);
    }

    public int getOutlineColorRgb() {
        return parseHexColor(outlineColor, DEFAULT_OUTLINE_COLOR);
    }

    /**
     * Parsing then re-formatting normalizes the stored text; for example " #f21f1f" comes back as
     * "#F21F1F", and an invalid entry comes back as the default's hex.
     */
    public String getPrimaryColorHex() {
        return formatHex(getPrimaryColorRgb());
    }

    public String getSecondaryColorHex() {
        return formatHex(getSecondaryColorRgb());
    }

    public String getAccentColorHex() {
        return formatHex(getAccentColorRgb());
    }

    public String getOutlineColorHex() {
        return formatHex(getOutlineColorRgb());
    }

    /**
     * Fixed order P, S, A, O after the "JAW1" tag; the default colors give
     * "JAW1-P6E6E6E-SFFFFFF-AF21F1F-O000000", which parseColorSchemeKey reads back.
     */
    public String getColorSchemeKey() {
        return "JAW1-" + formatSchemeKeyColor('P', getPrimaryColorRgb()) + "-"
                + formatSchemeKeyColor('S', getSecondaryColorRgb()) + "-"
                + formatSchemeKeyColor('A', getAccentColorRgb()) + "-"
                + formatSchemeKeyColor('O', getOutlineColorRgb());
    }

    /**
     * formatHex drops the top byte, so 0xFF123456 is stored as "#123456"; each of the four setters
     * works this way.
     */
    public void setPrimaryColorRgb(int rgb, boolean save) {
        this.primaryColor = formatHex(rgb);
        saveIfRequested(save);
    }

    public void setSecondaryColorRgb(int rgb, boolean save) {
        this.secondaryColor = formatHex(rgb);
        saveIfRequested(save);
    }

    public void setAccentColorRgb(int rgb, boolean save) {
        this.accentColor = formatHex(rgb);
        saveIfRequested(save);
    }

    public void setOutlineColorRgb(int rgb, boolean save) {
        this.outlineColor = formatHex(rgb);
        saveIfRequested(save);
    }

    /**
     * All-or-nothing: if any part of the key is invalid, parseColorSchemeKey returns null and none
     * of the four colors change.
     */
    public boolean applyColorSchemeKey(String key, boolean save) {
        int[] colors = parseColorSchemeKey(key);
        if (colors == null) {
            return false;
        }

        this.primaryColor = formatHex(colors[0]);
        this.secondaryColor = formatHex(colors[1]);
        this.accentColor = formatHex(colors[2]);
        this.outlineColor = formatHex(colors[3]);
        saveIfRequested(save);
        return true;
    }

    public void save() {
        saveIfRequested(true);
    }

    /**
     * Does nothing before registration; save failures are swallowed, so the in-memory values can
     * differ from the file without any signal to the caller.
     */
    private void saveIfRequested(boolean save) {
        if (!save || !registered) {
            return;
        }

        try {
            AutoConfig.getConfigHolder(AttackWheelConfig.class).save();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Accepts an optional leading '#' and surrounding whitespace, but needs exactly six characters
     * after that. The 24-bit mask keeps any success non-negative, which is what lets
     * parseSchemeKeyColor use -1 as its failure value.
     */
    private static int parseHexColor(String hex, int fallback) {
        if (hex == null) {
            return fallback;
        }

        String trimmed = hex.trim();
        if (trimmed.startsWith("#")) {
            trimmed = trimmed.substring(1);
        }

        if (trimmed.length() != 6) {
            return fallback;
        }

        try {
            return Integer.parseInt(trimmed, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Upper-case and zero-padded to six digits, for example 0xFF gives "#0000FF".
     */
    private static String formatHex(int rgb) {
        return String.format("#%06X", rgb & 0xFFFFFF);
    }

    /**
     * Same digits as formatHex but with the part's letter instead of '#', for example ('A',
     * 0xF21F1F) gives "AF21F1F".
     */
    private static String formatSchemeKeyColor(char prefix, int rgb) {
        return prefix + String.format("%06X", rgb & 0xFFFFFF);
    }

    private static int[] parseColorSchemeKey(String key) {
        if (key == null) {
            return null;
        }

        // Trimming, removing inner spaces and upper-casing let a pasted key such as "jaw1-p6e6e6e
        // -sffffff-af21f1f-o000000" still parse.
        String normalized = key.trim().replace(" ", "").toUpperCase(Locale.ROOT);
        if (!normalized.startsWith("JAW1-")) {
            return null;
        }

        // The -1 limit keeps trailing empty pieces, so a key ending in "-" splits into six parts
        // and is rejected instead of being quietly accepted.
        String[] parts = normalized.split("-", -1);
        if (parts.length != 5) {
            return null;
        }

        int primary = parseSchemeKeyColor(parts[1], 'P');
        int secondary = parseSchemeKeyColor(parts[2], 'S');
        int accent = parseSchemeKeyColor(parts[3], 'A');
        int outline = parseSchemeKeyColor(parts[4], 'O');

        if (primary < 0 || secondary < 0 || accent < 0 || outline < 0) {
            return null;
        }

        return new int[]{primary, secondary, accent, outline};
    }

    /**
     * The letter prefix is optional: "P6E6E6E" and "6E6E6E" both parse. A seven-character part
     * with the wrong letter stays seven long and fails the length check in parseHexColor.
     */
    private static int parseSchemeKeyColor(String text, char prefix) {
        if (text == null) {
            return -1;
        }

        String digits = text;
        if (digits.length() == 7 && digits.charAt(0) == prefix) {
            digits = digits.substring(1);
        }

        return parseHexColor(digits, -1);
    }

    public enum InputMode {
        HOLD,
        TOGGLE
    }

    public enum WheelShownFirst {
        DEFAULT,
        STAND_WHEEL,
        SPEC_WHEEL
    }
}
