/*
 * Holds one progress sample, with duration, buffered amount and position taken from the engine.
 */
package com.DraleRel.player.ttplayer.engine;

public class PlaybackProgress {
    public long duration;
    public long buffered;
    public long position;

    public PlaybackProgress(long duration, long buffered, long position) {
        this.duration = duration;
        this.buffered = buffered;
        this.position = position;
    }
}
