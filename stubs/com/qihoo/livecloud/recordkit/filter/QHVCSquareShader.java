// Stand-in for the Qihoo LiveCloud record kit (not a public package): crops the centre square (or the recording-mode ratio) of the camera image.
package com.qihoo.livecloud.recordkit.filter;

import com.qihoo.filter.ShaderFilter;

public class QHVCSquareShader extends ShaderFilter {
    /** Sets the texture transform that crops a square out of width x height (mode 1: keep as is). */
    public void setRatio(int width, int height, int recordingMode) {
        float[] tex = new float[16];
        android.opengl.Matrix.setIdentityM(tex, 0);
        if (recordingMode != 1 && width > 0 && height > 0 && width != height) {
            float sx = width > height ? (float) height / width : 1f;
            float sy = height > width ? (float) width / height : 1f;
            android.opengl.Matrix.translateM(tex, 0, (1f - sx) / 2f, (1f - sy) / 2f, 0f);
            android.opengl.Matrix.scaleM(tex, 0, sx, sy, 1f);
        }
        setTexMatrix(tex);
    }
}
