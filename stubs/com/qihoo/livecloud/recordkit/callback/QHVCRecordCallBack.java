// Stand-in for the Qihoo LiveCloud record kit (not a public package): QHVCRecordCallBack
package com.qihoo.livecloud.recordkit.callback;

/** Segment recording progress. */
public interface QHVCRecordCallBack {
    void onstart(int recordingIdx);

    void onProcess(int recordingIdx, long durationMs);

    void onStop(int recordingIdx, long durationMs, int reason);

    void onError(int what, String msg);
}
