// Stand-in for the Qihoo LiveCloud record kit (not a public package): SegmentInfo
package com.qihoo.livecloud.recordkit.record;

/** One recorded segment: its file and length. */
public class SegmentInfo {
    private String filename;
    private long duration;
    private int segmentId;

    public String getFilename() { return filename; }

    public void setFilename(String filename) { this.filename = filename; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public int getSegmentId() { return segmentId; }

    public void setSegmentId(int segmentId) { this.segmentId = segmentId; }

    @Override
    public String toString() {
        return "SegmentInfo{filename=" + filename + ", duration=" + duration + ", segmentId=" + segmentId + "}";
    }
}
