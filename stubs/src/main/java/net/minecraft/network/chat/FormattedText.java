// Stand-in for Minecraft's formatted text: text that can give its plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
