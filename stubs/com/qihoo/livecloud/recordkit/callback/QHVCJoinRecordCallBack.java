// Stand-in for the Qihoo LiveCloud record kit (not a public package): QHVCJoinRecordCallBack
package com.qihoo.livecloud.recordkit.callback;

import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;

/** Progress of joining the recorded segments into one file. */
public interface QHVCJoinRecordCallBack {
    void onStart();

    void onProcess(float progress);

    void onFinish(SegmentInfo[] segmentInfo, RecordFileInfo recordFileInfo);

    void onCancel();

    void onError();
}
