// Stand-in for the Qihoo LiveCloud record kit (not a public package): NativeRecordAudioDataCallback
package com.qihoo.livecloud.recordkit.record;

/** Encoded audio frames handed back by the recorder. */
public interface NativeRecordAudioDataCallback {
    void onEncodeData(byte[] dst, int size, long ts);
}
