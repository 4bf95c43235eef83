/*
 * Extends the per-user grid stats with the local user's delay, send and receive bitrates, CPU load
 * and packet loss, each set on its own and printed together by describe.
 */
package com.dralerel.live.stats;

/**
 * Stats of the local (broadcasting) user: network and encoder figures.
 */
public class BroadcasterStats extends VolumeStats {
    /**
     * Read only by describe, which prints it in ms; it prints the bitrates below as kbps and the
     * CPU and loss figures as percent.
     */
    private int lastMileDelay;
    private int videoSendBitrate;
    private int videoRecvBitrate;
    private int audioSendBitrate;
    private int audioRecvBitrate;
    private double cpuApp;
    private double cpuUsage;
    private int sendLoss;
    private int recvLoss;

    public BroadcasterStats(int uid) {
        super(uid);
    }

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setVideoSendBitrate(int videoSendBitrate) {
        this.videoSendBitrate = videoSendBitrate;
    }

    public void setVideoRecvBitrate(int videoRecvBitrate) {
        this.videoRecvBitrate = videoRecvBitrate;
    }

    public void setAudioSendBitrate(int audioSendBitrate) {
        this.audioSendBitrate = audioSendBitrate;
    }

    public void setAudioRecvBitrate(int audioRecvBitrate) {
        this.audioRecvBitrate = audioRecvBitrate;
    }

    public void setCpuApp(double cpuApp) {
        this.cpuApp = cpuApp;
    }

    public void setCpuUsage(double cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    public void setRecvLoss(int recvLoss) {
        this.recvLoss = recvLoss;
    }

    @Override
    public String describe() {
        // Appends five lines after the base text, e.g. "delay 40ms" then "video send/recv 800/0
        // kbps"; CPU values print as doubles, so 12.5 shows as "12.5%".
        return super.describe() + "\ndelay " + lastMileDelay + "ms"
                + "\nvideo send/recv " + videoSendBitrate + "/" + videoRecvBitrate + " kbps"
                + "\naudio send/recv " + audioSendBitrate + "/" + audioRecvBitrate + " kbps"
                + "\ncpu app/total " + cpuApp + "%/" + cpuUsage + "%"
                + "\nloss send/recv " + sendLoss + "%/" + recvLoss + "%";
    }
}
