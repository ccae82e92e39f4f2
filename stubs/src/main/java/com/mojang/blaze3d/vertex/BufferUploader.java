// Stand-in for Minecraft's buffer uploader: draws a buffer's triangles into the current image,
// each in the colour of its first vertex.
package com.mojang.blaze3d.vertex;

import java.awt.geom.Path2D;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public final class BufferUploader {
    private BufferUploader() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        List<float[]> vertices = buffer.vertices();
        for (int i = 0; i + 2 < vertices.size(); i += 3) {
            Path2D.Float triangle = new Path2D.Float();
            triangle.moveTo(vertices.get(i)[0], vertices.get(i)[1]);
            triangle.lineTo(vertices.get(i + 1)[0], vertices.get(i + 1)[1]);
            triangle.lineTo(vertices.get(i + 2)[0], vertices.get(i + 2)[1]);
            triangle.closePath();
            float[] v = vertices.get(i);
            GuiGraphics.fillShape(triangle, channel(v[5]) << 24 | channel(v[2]) << 16 | channel(v[3]) << 8 | channel(v[4]));
        }
    }

    private static int channel(float value) {
        return Math.round(value * 255.0F) & 0xFF;
    }
}
