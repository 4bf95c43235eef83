package com.DraleRel.audio.player;

/**
 * AudioPlayer calls onPosition about every 100 ms, in milliseconds.
 */
public interface PlaybackListener {
    void onPrepared();
    void onError(String msg);
    void onPosition(long position);
    void onCompletion();
    void onStop();
}
