// Stand-in for the Qihoo LiveCloud record kit (not a public package): vertex and texture coordinates of a shape.
package com.qihoo.livecloud.recordkit.render;

import java.nio.FloatBuffer;

public class HCDrawable2d {
    public enum Prefab { RECTANGLE, FULL_RECTANGLE }

    private static final float[] RECT = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] FULL = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;
    private final Prefab prefab;

    public HCDrawable2d(Prefab prefab) {
        this.prefab = prefab;
        vertexArray = HCGlUtil.createFloatBuffer(prefab == Prefab.RECTANGLE ? RECT : FULL);
        texCoordArray = HCGlUtil.createFloatBuffer(TEX);
    }

    public FloatBuffer getVertexArray() { return vertexArray; }

    public FloatBuffer getTexCoordArray() { return texCoordArray; }

    public int getVertexCount() { return 4; }

    public int getCoordsPerVertex() { return 2; }

    public int getVertexStride() { return 8; }

    public int getTexCoordStride() { return 8; }

    public Prefab getPrefab() { return prefab; }
}
