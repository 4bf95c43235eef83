// Stand-in for the Qihoo LiveCloud record kit (not a public package): QHVCAudioDataCallBack
package com.qihoo.livecloud.recordkit.callback;

/** Receives raw microphone PCM and encoded audio frames. */
public interface QHVCAudioDataCallBack {
    default void onRawData(byte[] data, int length, int pts) {}

    default void onEncodeData(byte[] data, int length, long pts) {}
}
