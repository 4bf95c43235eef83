/*
 * Adds a remote user's video delay and audio delay, loss and quality to the base stats; values are
 * set singly and shown together by describe.
 */
package com.dralerel.live.stats;

/**
 * Stats of a remote user as the engine reports them for its video and audio.
 */
public class RemoteUserStats extends VolumeStats {
    private int delay;
    private int networkDelay;
    private int jitterBufferDelay;
    private int audioLossRate;
    /**
     * A word rather than a number; left unset it prints as "null".
     */
    private String audioQuality;

    public RemoteUserStats(int uid) {
        super(uid);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setNetworkDelay(int networkDelay) {
        this.networkDelay = networkDelay;
    }

    public void setJitterBufferDelay(int jitterBufferDelay) {
        this.jitterBufferDelay = jitterBufferDelay;
    }

    public void setAudioLossRate(int audioLossRate) {
        this.audioLossRate = audioLossRate;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }

    @Override
    public String describe() {
        // With delay 120, network 60 and jitter 40, the added lines read "video delay 120ms" and
        // "audio net/jitter 60/40ms".
        return super.describe() + "\nvideo delay " + delay + "ms"
                + "\naudio net/jitter " + networkDelay + "/" + jitterBufferDelay + "ms"
                + "\naudio loss " + audioLossRate + "% quality " + audioQuality;
    }
}
