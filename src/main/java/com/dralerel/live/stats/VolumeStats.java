/*
 * Base stats record of one grid user, keyed by a uid fixed at construction; plain setters fill the
 * picture and quality fields, and describe turns them into overlay text that subclasses extend.
 */
package com.dralerel.live.stats;

/**
 * Stats of one user in the video grid: picture size and rate plus the audio quality words.
 */
public class VolumeStats {
    private final int uid;
    private int width;
    private int height;
    private int frameRate;
    /**
     * Quality words stay null until set and then print as "null".
     */
    private String txQuality;
    private String rxQuality;

    public VolumeStats(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public String getTxQuality() {
        return txQuality;
    }

    public void setTxQuality(String txQuality) {
        this.txQuality = txQuality;
    }

    public String getRxQuality() {
        return rxQuality;
    }

    public void setRxQuality(String rxQuality) {
        this.rxQuality = rxQuality;
    }

    /** The overlay text for this user. */
    public String describe() {
        // A 640x360 picture at 15 fps with tx "good" and rx "poor" gives "640x360 15fps" and
        // "quality tx good rx poor" on two lines.
        return width + "x" + height + " " + frameRate + "fps\nquality tx " + txQuality + " rx " + rxQuality;
    }
}
