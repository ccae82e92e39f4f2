// Stand-in for Minecraft's keyboard handler: holds the clipboard.
package net.minecraft.client;

public final class KeyboardHandler {
    private String clipboard = "";

    /** getClipboard */
    public String m_90876_() {
        // Returns whatever setClipboard last stored; Minecraft reads the system clipboard instead.
        return clipboard;
    }

    public void setClipboard(String clipboard) {
        this.clipboard = clipboard;
    }
}
