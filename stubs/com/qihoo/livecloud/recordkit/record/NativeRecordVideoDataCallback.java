// Stand-in for the Qihoo LiveCloud record kit (not a public package): NativeRecordVideoDataCallback
package com.qihoo.livecloud.recordkit.record;

/** Encoded video frames handed back by the recorder. */
public interface NativeRecordVideoDataCallback {
    void onEncodeData(byte[] dst, int size, long ts);
}
