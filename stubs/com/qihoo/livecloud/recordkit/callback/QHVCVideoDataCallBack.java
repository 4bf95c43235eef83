// Stand-in for the Qihoo LiveCloud record kit (not a public package): QHVCVideoDataCallBack
package com.qihoo.livecloud.recordkit.callback;

import android.graphics.SurfaceTexture;

/** Receives raw, posted, encoded and YUV video frames. */
public interface QHVCVideoDataCallBack {
    default void onRawData(byte[] data, int width, int height) {}

    default void onPostData(SurfaceTexture data) {}

    default void onEncodeData(byte[] data, int size, long ts, int flags) {}

    default void onYUVonPostData(byte[] yData, int yStride, byte[] uData, int uStride, byte[] vData, int vStride, long ts, int flags) {}
}
