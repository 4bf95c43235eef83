// Stand-in for the Qihoo LiveCloud record kit (not a public package): RecordFileInfo
package com.qihoo.livecloud.recordkit.record;

/** Facts about a recorded file. */
public class RecordFileInfo {
    private String filename;
    private long duration;
    private long size;
    private int width;
    private int height;

    public String getFilename() { return filename; }

    public void setFilename(String filename) { this.filename = filename; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public long getSize() { return size; }

    public void setSize(long size) { this.size = size; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    @Override
    public String toString() {
        return "RecordFileInfo{filename=" + filename + ", duration=" + duration + ", size=" + size + "}";
    }
}
