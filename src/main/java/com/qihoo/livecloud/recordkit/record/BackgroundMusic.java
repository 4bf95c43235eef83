/*
 * Holds background music settings for a recording session: a file name, a volume that defaults to
 * 100, three time values, a loop count and a second file name. NativeRecord passes an instance,
 * together with its session handle, to the native setBackgroundMusic and getBackgroundMusic calls.
 * The fields here must therefore line up with what that native side reads and writes.
 */
package com.qihoo.livecloud.recordkit.record;

public class BackgroundMusic {

    private String filename = null;
    private int volume = 100;
    private long vstartTime = 0;
    private long startTime = 0;
    private long endTime = 0;
    private int loop = 0;

    /**
     * Unlike the other fields it has no initializer, so it stays null until setTransfer_filename
     * is called.
     */
    private String transfer_filename;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getVstartTime() {
        return vstartTime;
    }

    public void setVstartTime(long vstartTime) {
        this.vstartTime = vstartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public String getTransfer_filename() {
        return transfer_filename;
    }

    public void setTransfer_filename(String transfer_filename) {
        this.transfer_filename = transfer_filename;
    }

    @Override
    public String toString() {
        return "BackgroundMusic{" +
                "filename='" + filename + '\'' +
                ", volume=" + volume +
                ", vstartTime=" + vstartTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", loop=" + loop +
                ", transfer_filename='" + transfer_filename + '\'' +
                '}';
    }
}
