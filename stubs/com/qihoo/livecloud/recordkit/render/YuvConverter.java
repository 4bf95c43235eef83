// Stand-in for the Qihoo LiveCloud record kit (not a public package): reads a texture back and converts it to I420 (Y plane, then U and V, rows of yStride bytes).
package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class YuvConverter {
    private GLTextureFrameBuffers frameBuffer;
    private HCFullFrameRect frame;
    private int fbWidth, fbHeight;

    public void convert(ByteBuffer out, int width, int height, int yStride, int textureId, float[] transform) {
        if (frameBuffer == null || fbWidth != width || fbHeight != height) {
            if (frameBuffer != null) frameBuffer.release();
            frameBuffer = new GLTextureFrameBuffers(1, width, height);
            fbWidth = width;
            fbHeight = height;
        }
        if (frame == null) frame = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBuffers()[0]);
        GLES20.glViewport(0, 0, width, height);
        frame.drawFrame(textureId, transform);
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        rgbaToI420(rgba, out, width, height, yStride);
    }

    static void rgbaToI420(ByteBuffer rgba, ByteBuffer out, int width, int height, int yStride) {
        int uvHeight = (height + 1) / 2;
        int uOffset = yStride * height;
        int vOffset = uOffset + (yStride / 2) * uvHeight;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int r = rgba.get(i) & 0xff, g = rgba.get(i + 1) & 0xff, b = rgba.get(i + 2) & 0xff;
                int yy = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                if (y * yStride + x < out.capacity()) out.put(y * yStride + x, (byte) yy);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int idx = (y / 2) * (yStride / 2) + x / 2;
                    if (uOffset + idx < out.capacity()) out.put(uOffset + idx, (byte) u);
                    if (vOffset + idx < out.capacity()) out.put(vOffset + idx, (byte) v);
                }
            }
        }
    }

    public void release() {
        if (frameBuffer != null) frameBuffer.release();
        if (frame != null) frame.release(true);
        frameBuffer = null;
        frame = null;
    }
}
