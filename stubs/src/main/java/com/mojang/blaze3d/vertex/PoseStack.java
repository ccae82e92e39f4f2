// Stand-in for Minecraft's pose stack: a stack of transform matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() {
        poses.push(new Pose(new Matrix4f(poses.peek().matrix)));
    }

    /** popPose */
    public void m_85849_() {
        poses.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        poses.peek().matrix.translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        // Only the position matrix is scaled; Minecraft's pose also keeps a normal matrix, which
        // this stub lacks.
        poses.peek().matrix.scale(x, y, z);
    }

    /** last */
    public Pose m_85850_() {
        return poses.peek();
    }

    public static final class Pose {
        private final Matrix4f matrix;

        private Pose(Matrix4f matrix) {
            this.matrix = matrix;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return matrix;
        }
    }
}
