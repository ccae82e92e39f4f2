// Stand-in for Minecraft's buffer builder: collects coloured vertices, already transformed.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        // Ignores mode and format, unlike Minecraft; BufferUploader reads vertices in threes as
        // triangles.
        vertices.clear();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(new Vector3f(x, y, z));
        current = new float[]{position.x, position.y, 1, 1, 1, 1};
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        current[2] = red;
        current[3] = green;
        current[4] = blue;
        current[5] = alpha;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(current);
    }

    /** end: the vertices drawn so far, as a rendered buffer. */
    public RenderedBuffer m_231175_() {
        RenderedBuffer buffer = new RenderedBuffer(List.copyOf(vertices));
        vertices.clear();
        return buffer;
    }

    /** Each vertex is x, y, red, green, blue, alpha. */
    public record RenderedBuffer(List<float[]> vertices) {
    }
}
