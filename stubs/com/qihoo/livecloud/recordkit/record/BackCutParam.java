// Stand-in for the Qihoo LiveCloud record kit (not a public package): BackCutParam
package com.qihoo.livecloud.recordkit.record;

/** Which tail of the recording to cut: a number of segments (0 = all) or a duration in ms. */
public class BackCutParam {
    private int back_cut_count = -1;
    private long duration = 0;

    public int getBack_cut_count() { return back_cut_count; }

    public void setBack_cut_count(int back_cut_count) { this.back_cut_count = back_cut_count; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }
}
