// Stand-in for Minecraft's text component: literal or translated text with an optional colour.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** The style's colour as RGB, or -1 when the text has none. */
    int color();
}
