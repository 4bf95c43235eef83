// Stand-in for the gpsoft video-editor GL helpers (not a public package): full-screen quad coordinates (triangle strip, x,y pairs).
package com.gpsoft.videoeditor.gl.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLCoordinates {
    public static final float[] VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public static final FloatBuffer VERTEX_BUFFER = toBuffer(VERTEX);
    public static final FloatBuffer TEXTURE_BUFFER = toBuffer(TEXTURE);

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
