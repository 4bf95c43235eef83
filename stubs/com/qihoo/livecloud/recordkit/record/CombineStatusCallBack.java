// Stand-in for the Qihoo LiveCloud record kit (not a public package): CombineStatusCallBack
package com.qihoo.livecloud.recordkit.record;

/** Called by the recorder while segments are combined. */
public interface CombineStatusCallBack {
    void status(CombineStatus status);
}
