package com.dralerel.live.rtc;

/**
 * The live session's video/audio settings: the encoder profile (an index into
 * com.dralerel.live.LiveConfig.videoDimensions), whether the stats overlay is on and whether the
 * local audio is muted.
 */
public class LiveSession {
    private int profileIndex;
    private boolean statsEnabled;
    private boolean audioMuted;

    public int getProfileIndex() {
        return profileIndex;
    }

    public void setProfileIndex(int profileIndex) {
        this.profileIndex = profileIndex;
    }

    /** Switches the encoder profile (PK uses a smaller one while two hosts share the screen). */
    public void setProfile(int profileIndex) {
        this.profileIndex = profileIndex;
    }

    /** The profile index as the video dimension table reads it. */
    public int getVideoDimenIndex() {
        return profileIndex;
    }

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public boolean isMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }
}
