package com.DraleRel.player.exoplayer.playback;

/**
 * Snapshot built by getPlaybackPosition, holding the duration, buffered position and position in
 * milliseconds.
 */
public class PlaybackPosition {
    public long bufferedPosition;
    public long duration;
    public long position;

    public PlaybackPosition(long duration, long bufferedPosition, long position) {
        this.duration = duration;
        this.bufferedPosition = bufferedPosition;
        this.position = position;
    }
}
