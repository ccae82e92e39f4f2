// Stand-in for Minecraft's GUI drawing: fills and text go into an image through the pose matrix.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class GuiGraphics {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    /** What the world behind the screens looks like. */
    private static final int WORLD_COLOR = 0xFF5A7A9A;

    /** The image being drawn into; the vertex buffers draw here too. */
    static Graphics2D target;

    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image) {
        graphics = image.createGraphics();
        graphics.setComposite(AlphaComposite.Src);
        // Minecraft draws the GUI over the rendered world; here every frame starts from one flat
        // colour.
        graphics.setColor(new Color(WORLD_COLOR, true));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setFont(AWT_FONT);
        target = graphics;
    }

    /** Fills a shape given in pixels after the transform, in an ARGB colour. */
    public static void fillShape(Shape shape, int argb) {
        target.setTransform(new AffineTransform());
        target.setColor(new Color(argb, true));
        target.fill(shape);
    }

    public void close() {
        graphics.dispose();
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        applyPose();
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, true);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        int styled = text.color() < 0 ? color : (color & 0xFF000000) | text.color();
        return m_280056_(font, text.getString(), x, y, styled, shadow);
    }

    /** drawString */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    /** drawString: a colour with no alpha bits is drawn opaque; the shadow is a quarter as bright. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        applyPose();
        if (shadow) drawText(text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        drawText(text, x, y, color);
        return x + font.m_92895_(text);
    }

    private void drawText(String text, int x, int y, int argb) {
        graphics.setColor(new Color(argb, true));
        for (int i = 0; i < text.length(); i++) {
            graphics.drawString(String.valueOf(text.charAt(i)), x + i * Font.CHAR_WIDTH, y + 8);
        }
    }

    private void applyPose() {
        Matrix4f m = pose.m_85850_().m_252922_();
        // Only the 2D part of the pose is used, so z translation and depth have no effect, unlike
        // Minecraft's full matrix.
        graphics.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }
}
