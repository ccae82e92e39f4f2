// Stand-in for Minecraft's font: every character is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** width */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** width */
    public int m_92895_(String text) {
        // Every character counts six pixels here, whereas Minecraft's Font adds up each glyph's
        // own advance from the loaded font.
        return text.length() * CHAR_WIDTH;
    }

    /** width */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }

    /** split: wraps at spaces into lines no wider than maxWidth; a longer word is cut. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            while (word.length() > maxChars) {
                String part = word.substring(0, maxChars);
                lines.add(() -> part);
                word = word.substring(maxChars);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
}
