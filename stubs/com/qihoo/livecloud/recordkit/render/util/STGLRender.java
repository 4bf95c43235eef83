// Stand-in for the Qihoo LiveCloud record kit (not a public package): camera renderer: preProcess copies the camera (OES) texture, rotated/mirrored for the camera,
// into a 2D texture; onDrawFrame draws a 2D texture into the current viewport, fitted by
// calculateVertexBuffer.
package com.qihoo.livecloud.recordkit.render.util;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.qihoo.livecloud.recordkit.render.GLTextureFrameBuffers;
import com.qihoo.livecloud.recordkit.render.HCGlUtil;
import com.qihoo.livecloud.recordkit.render.HCTexture2dProgram;

import java.nio.FloatBuffer;

public class STGLRender {
    private static final float[] FULL = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private FloatBuffer vertexBuffer = HCGlUtil.createFloatBuffer(FULL);
    private final FloatBuffer fullBuffer = HCGlUtil.createFloatBuffer(FULL);
    private final FloatBuffer texBuffer = HCGlUtil.createFloatBuffer(TEX);
    private final float[] cameraMatrix = new float[16];
    private final float[] identity = new float[16];
    private HCTexture2dProgram oesProgram;
    private HCTexture2dProgram program2d;
    private GLTextureFrameBuffers resizeBuffers;
    private int width, height;

    public STGLRender() {
        Matrix.setIdentityM(cameraMatrix, 0);
        Matrix.setIdentityM(identity, 0);
    }

    /** Texture transform for the camera's orientation in degrees; the front camera is mirrored. */
    public void adjustTextureBuffer(int orientation, boolean flipHorizontal) {
        Matrix.setIdentityM(cameraMatrix, 0);
        Matrix.translateM(cameraMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(cameraMatrix, 0, -orientation, 0f, 0f, 1f);
        if (flipHorizontal) Matrix.scaleM(cameraMatrix, 0, -1f, 1f, 1f);
        Matrix.translateM(cameraMatrix, 0, -0.5f, -0.5f, 0f);
    }

    /** Vertices that fit an image of imageW x imageH into the display, cropping to fill it. */
    public void calculateVertexBuffer(int displayW, int displayH, int imageW, int imageH) {
        if (displayW <= 0 || displayH <= 0 || imageW <= 0 || imageH <= 0) return;
        float ratio = Math.max((float) displayW / imageW, (float) displayH / imageH);
        float sx = imageW * ratio / displayW;
        float sy = imageH * ratio / displayH;
        vertexBuffer = HCGlUtil.createFloatBuffer(new float[]{-sx, -sy, sx, -sy, -sx, sy, sx, sy});
    }

    public void init(int width, int height) {
        if (this.width != width || this.height != height) destroyResizeFrameBuffers();
        this.width = width;
        this.height = height;
    }

    public int preProcess(int oesTextureId, java.nio.ByteBuffer buffer) {
        if (width <= 0 || height <= 0) return oesTextureId;
        if (oesProgram == null) oesProgram = new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT);
        if (resizeBuffers == null) resizeBuffers = new GLTextureFrameBuffers(1, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, resizeBuffers.getFrameBuffers()[0]);
        GLES20.glViewport(0, 0, width, height);
        oesProgram.draw(identity, fullBuffer, 4, 2, 8, cameraMatrix, texBuffer, oesTextureId, 8);
        if (buffer != null) {
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return resizeBuffers.getFrameBufferTextures()[0];
    }

    public void onDrawFrame(int textureId) {
        if (program2d == null) program2d = new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_2D);
        program2d.draw(identity, vertexBuffer, 4, 2, 8, identity, texBuffer, textureId, 8);
    }

    public void destroyResizeFrameBuffers() {
        if (resizeBuffers != null) resizeBuffers.release();
        resizeBuffers = null;
    }

    public void destroy() {
        destroyResizeFrameBuffers();
        if (oesProgram != null) oesProgram.release();
        if (program2d != null) program2d.release();
        oesProgram = null;
        program2d = null;
    }
}
