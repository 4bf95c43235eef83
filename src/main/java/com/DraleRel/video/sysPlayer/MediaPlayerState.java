/*
 * Tracks a MediaPlayer's lifecycle step as a single enum value, written through the to…() methods
 * and read through getState() or the is…() checks. Nothing enforces the order of transitions,
 * since any state may follow any other, so callers must move it in the order the player really
 * goes.
 */
package com.DraleRel.video.sysPlayer;

public class MediaPlayerState {
    /**
     * Null until the first to…() call, so every is…() check returns false before then.
     */
    public MediaPlayerState.PlayerState state;

    public void setState(MediaPlayerState.PlayerState state) {
        this.state = state;
    }

    public MediaPlayerState.PlayerState getState() {
        return this.state;
    }

    public void toIdle() {
        this.setState(MediaPlayerState.PlayerState.IDLE);
    }

    public void toInitialized() {
        this.setState(MediaPlayerState.PlayerState.INITIALIZED);
    }

    public void toPreparing() {
        this.setState(MediaPlayerState.PlayerState.PREPARING);
    }

    public void toPrepared() {
        this.setState(MediaPlayerState.PlayerState.PREPARED);
    }

    public void toStarted() {
        this.setState(MediaPlayerState.PlayerState.STARTED);
    }

    public void toPaused() {
        this.setState(MediaPlayerState.PlayerState.PAUSED);
    }

    public void toStopped() {
        this.setState(MediaPlayerState.PlayerState.STOPED);
    }

    public void toEnd() {
        this.setState(MediaPlayerState.PlayerState.END);
    }

    public void toCompleted() {
        this.setState(MediaPlayerState.PlayerState.COMPLETED);
    }

    public void toError() {
        this.setState(MediaPlayerState.PlayerState.ERROR);
    }

    public boolean isStarted() {
        return this.getState() == MediaPlayerState.PlayerState.STARTED;
    }

    public boolean isPaused() {
        return this.getState() == MediaPlayerState.PlayerState.PAUSED;
    }

    public boolean isStopped() {
        return this.getState() == MediaPlayerState.PlayerState.STOPED;
    }

    public boolean isEnd() {
        return this.getState() == MediaPlayerState.PlayerState.END;
    }

    /**
     * The readable names are stored in each constant but nothing in this class reads them.
     */
    public enum PlayerState {
        IDLE("Idle"),
        END("End"),
        ERROR("Error"),
        INITIALIZED("Initialized"),
        PREPARING("Preparing"),
        PREPARED("Prepared"),
        STARTED("Stared"),
        PAUSED("Paused"),
        STOPED("Stoped"),
        COMPLETED("Completed");


        private String name;

        private PlayerState(String name) {
            this.name = name;
        }
    }
}
