// Stand-in for the Qihoo LiveCloud record kit (not a public package): draws a texture over the whole viewport.
package com.qihoo.livecloud.recordkit.render;

import android.opengl.Matrix;

public class HCFullFrameRect {
    private final HCDrawable2d rect = new HCDrawable2d(HCDrawable2d.Prefab.FULL_RECTANGLE);
    private HCTexture2dProgram program;
    private final float[] identity = new float[16];

    public HCFullFrameRect(HCTexture2dProgram program) {
        this.program = program;
        Matrix.setIdentityM(identity, 0);
    }

    public HCTexture2dProgram getProgram() { return program; }

    public void changeProgram(HCTexture2dProgram newProgram) {
        program.release();
        program = newProgram;
    }

    public int createTextureObject() {
        return program.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        program.draw(identity, rect.getVertexArray(), rect.getVertexCount(), rect.getCoordsPerVertex(), rect.getVertexStride(),
                texMatrix == null ? identity : texMatrix, rect.getTexCoordArray(), textureId, rect.getTexCoordStride());
    }

    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) program.release();
            program = null;
        }
    }
}
