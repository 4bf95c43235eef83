package com.DraleRel.supplier.player;

/**
 * One playing engine as its hosts and controls drive it: pause/resume, stop, restart, mute, seek,
 * and its state. The optional members have defaults made of the required ones.
 */
public interface PlayerEntity {

    /** play state: stopped */
    int STATE_STOPPED = 0;
    /** play state: playing */
    int STATE_PLAYING = 1;
    /** play state: paused */
    int STATE_PAUSED = 2;

    void pause();

    void resume();

    void stop();

    /** plays the current source again from its start */
    void restart();

    void setMute(boolean mute);

    /** position in seconds */
    void seekTo(int seconds);

    boolean isPlaying();

    boolean isPaused();

    boolean isMute();

    /** continues a paused playback */
    default void start() {
        resume();
    }

    /** plays the finished source once more */
    default void replay() {
        restart();
    }

    /** plays again after an error */
    default void retry() {
        restart();
    }

    /** next / previous video of a list; an entity that plays one video has none */
    default void playNext() {
    }

    default void playPrevious() {
    }

    /** frees the engine */
    default void release() {
        stop();
    }

    /** one of STATE_STOPPED, STATE_PLAYING, STATE_PAUSED */
    default int getPlayState() {
        if (isPlaying()) {
            return STATE_PLAYING;
        }
        if (isPaused()) {
            return STATE_PAUSED;
        }
        return STATE_STOPPED;
    }

    /** the host of the player became active (visible) */
    default void onActivate() {
    }

    default void onDeactivate() {
    }

    default void notifyStopped() {
    }

    /** whether the host of the player is active */
    default boolean isActive() {
        return false;
    }

    default void onHostPause() {
    }

    default void onHostResume() {
    }

    default boolean isFullScreen() {
        return false;
    }

    default void setFullScreen(boolean fullScreen) {
    }

    default void toggleFullScreen() {
        setFullScreen(!isFullScreen());
    }

    default void toggleFullscreen() {
        toggleFullScreen();
    }

    default boolean isLooping() {
        return false;
    }
}
