// Stand-in for Minecraft's formatted character sequence: one line of text, as split by the font.
package net.minecraft.util;

public interface FormattedCharSequence {
    /**
     * The game's interface has accept(sink), not text().
     */
    String text();
}
