package net.dalmelin.jcraft.attackwheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.dalmelin.jcraft.attackwheel.client.AttackWheelConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The colour scheme key and the parsing of colours. */
@ExtendWith(FreshMod.class)
class ColorRulesTest {
    /**
     * Colours in slot order P, S, A, O, each as six upper-case hex digits.
     */
    private static final String DEFAULT_KEY = "JAW1-P6E6E6E-SFFFFFF-AF21F1F-O000000";

    @Test
    void theSchemeKeyNamesEachColourAfterItsSlotLetter() {
        assertEquals(DEFAULT_KEY, new AttackWheelConfig().getColorSchemeKey());
    }

    @Test
    void aSchemeKeyMayLeaveOutSlotLettersAndUseLowerCaseAndSpaces() {
        AttackWheelConfig config = new AttackWheelConfig();

        // A part without a letter is taken for its slot by position. Case, outer spaces and spaces
        // around parts are ignored.
        assertTrue(config.applyColorSchemeKey(" jaw1-112233-s445566 -A778899- oaabbcc ", false));
        assertEquals("JAW1-P112233-S445566-A778899-OAABBCC", config.getColorSchemeKey());
    }

    @Test
    void aBadSchemeKeyChangesNoColour() {
        AttackWheelConfig config = new AttackWheelConfig();

        // In order: wrong letter for the slot, trailing dash, empty part, missing dash, wrong
        // version, five digits, non-hex digit, and null.
        for (String key : Arrays.asList(
                "JAW1-S112233-S445566-A778899-OAABBCC",
                "JAW1-P112233-S445566-A778899-OAABBCC-",
                "JAW1-P112233--S445566-A778899-OAABBCC",
                "JAW1-P112233-S445566-A778899OAABBCC",
                "JAW2-P112233-S445566-A778899-OAABBCC",
                "JAW1-P11223-S445566-A778899-OAABBCC",
                "JAW1-P11223G-S445566-A778899-OAABBCC",
                null)) {
            assertFalse(config.applyColorSchemeKey(key, false), key);
        }
        // No rejected key changes any colour, even where its first parts were valid.
        assertEquals(DEFAULT_KEY, config.getColorSchemeKey());
    }

    @Test
    void aColourThatIsNotSixHexDigitsFallsBackToItsDefault() {
        // " #abcdef " is trimmed and "123456" needs no '#'. Five digits and non-hex digits fall
        // back to the defaults.
        TestHost.start("jcraft_attack_wheel.json5",
                "{\"primaryColor\": \" #abcdef \", \"secondaryColor\": \"123456\", \"accentColor\": \"#12345\", \"outlineColor\": \"#GGGGGG\"}");
        AttackWheelConfig config = AttackWheelConfig.get();

        assertEquals("JAW1-PABCDEF-S123456-AF21F1F-O000000", config.getColorSchemeKey());
    }

    @Test
    void theHexBoxTakesAHashOr0xPrefixAndIgnoresPartText() {
        TestHost host = TestHost.start();
        host.openWheel();
        host.click(30, 15, 0);
        host.click(170, 160, 0);

        // Five digits leave the primary colour unchanged; a "0x" prefix is taken like '#'.
        host.type("#12345");
        assertEquals("#6E6E6E", AttackWheelConfig.get().getPrimaryColorHex());
        host.click(170, 160, 0);
        host.type("0x123456");
        assertEquals("#123456", AttackWheelConfig.get().getPrimaryColorHex());
    }
}
