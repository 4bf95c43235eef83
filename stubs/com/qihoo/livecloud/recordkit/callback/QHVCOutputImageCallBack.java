// Stand-in for the Qihoo LiveCloud record kit (not a public package): QHVCOutputImageCallBack
package com.qihoo.livecloud.recordkit.callback;

/** Receives a snapshot of the preview as RGBA bytes. */
public interface QHVCOutputImageCallBack {
    void onOutputImage(byte[] data, int format, int width, int height);
}
