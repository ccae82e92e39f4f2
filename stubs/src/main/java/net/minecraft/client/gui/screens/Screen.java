// Stand-in for Minecraft's screen: size, font and the client it belongs to, with the input and
// render hooks a screen overrides.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    /** minecraft, font, width, height */
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the client when it opens this screen. */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    public Component getTitle() {
        return title;
    }

    /** tick */
    public void m_86600_() {
    }

    /** init */
    protected void m_7856_() {
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** keyPressed: Escape closes a screen that allows it. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Minecraft also moves focus with Tab and the arrow keys here; this stub only handles
        // Escape.
        if (keyCode == KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** keyReleased */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char chr, int modifiers) {
        return false;
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** isSelectAll: Ctrl+A */
    public static boolean m_96634_(int keyCode) {
        return keyCode == 'A' && hasControlDown();
    }

    /** isPaste: Ctrl+V */
    public static boolean m_96630_(int keyCode) {
        return keyCode == 'V' && hasControlDown();
    }

    private static boolean hasControlDown() {
        // On macOS Minecraft checks the Super (Cmd) keys instead; this stub always checks Control.
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, InputConstants.keyCode("LEFT_CONTROL"))
                || InputConstants.m_84830_(window, InputConstants.keyCode("RIGHT_CONTROL"));
    }
}
