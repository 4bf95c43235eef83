// Stand-in for the Qihoo LiveCloud record kit (not a public package): a drawable placed with position, scale and rotation.
package com.qihoo.livecloud.recordkit.render;

import android.opengl.Matrix;

public class HCSprite2d {
    private final HCDrawable2d drawable;
    private final float[] modelView = new float[16];
    private final float[] scratch = new float[16];
    private float posX, posY, scaleX = 1f, scaleY = 1f, angle;
    private int textureId = -1;

    public HCSprite2d(HCDrawable2d drawable) {
        this.drawable = drawable;
        Matrix.setIdentityM(modelView, 0);
    }

    public void setTexture(int textureId) { this.textureId = textureId; }

    public void setPosition(float x, float y) { posX = x; posY = y; }

    public void setScale(float x, float y) { scaleX = x; scaleY = y; }

    public void setRotation(float angle) { this.angle = angle; }

    private float[] getModelViewMatrix() {
        Matrix.setIdentityM(modelView, 0);
        Matrix.translateM(modelView, 0, posX, posY, 0f);
        if (angle != 0f) Matrix.rotateM(modelView, 0, angle, 0f, 0f, 1f);
        Matrix.scaleM(modelView, 0, scaleX, scaleY, 1f);
        return modelView;
    }

    public void draw(HCTexture2dProgram program, float[] projectionMatrix) {
        Matrix.multiplyMM(scratch, 0, projectionMatrix, 0, getModelViewMatrix(), 0);
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        program.draw(scratch, drawable.getVertexArray(), drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                drawable.getVertexStride(), identity, drawable.getTexCoordArray(), textureId, drawable.getTexCoordStride());
    }
}
