/*
 * Adapts ExoPlayer's player and video listener callbacks into calls on one PlaybackController's
 * protected hooks. Most events are forwarded as they are. Player state changes are split up: ready
 * reports playing or paused, ended reports completion, and entering or leaving the buffering state
 * is tracked so that buffering start and end each fire once per transition. Every state change
 * then asks the controller to refresh its playback state.
 */
package com.DraleRel.player.exoplayer.playback;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

public class PlaybackEventListener implements Player.EventListener, VideoListener {
    /**
     * True while the last reported state was buffering (state 2); it lets repeated buffering
     * reports be recognised as a single transition.
     */
    private boolean buffering;
    private PlaybackController controller;

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public PlaybackEventListener(PlaybackController playbackController) {
        this.controller = playbackController;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        if (this.controller != null) {
            this.controller.onTimelineChanged(timeline, manifest, reason);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (this.controller != null) {
            this.controller.onLoadingChanged(isLoading);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        boolean changed;
        // States: 2 buffering, 3 ready, 4 ended; idle (1) only triggers the refresh at the end.
        if (playbackState != 2) {
            if (playbackState != 3) {
                if (playbackState == 4 && this.controller != null) {
                    this.controller.onPlaybackEnded();
                }
            } else if (this.controller != null) {
                // In the ready state, playWhenReady false means paused.
                this.controller.onPlayingChanged(!playWhenReady);
            }
        }
        // Report buffering only when it starts or stops.
        if (this.buffering || playbackState != 2) {
            // Example: states 2, 2, 3 give changed true, false, true, so buffering start and end
            // are each reported once.
            changed = this.buffering && playbackState != 2;
            if (changed) {
                this.buffering = false;
            }
        } else {
            changed = true;
            this.buffering = true;
        }
        if (changed) {
            // Goes through this listener's own onLoadingChanged, so the controller receives it
            // exactly like a library loading event.
            onLoadingChanged(this.buffering);
        }
        if (this.controller != null) {
            this.controller.onPlaybackStateUpdated();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        if (this.controller != null) {
            this.controller.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String message;
        int type = error.type;
        // Type 0 is a source error, 1 a renderer error, 2 an unexpected error; any other type is
        // forwarded with an empty message.
        if (type == 0) {
            message = error.getSourceException().getMessage();
        } else if (type != 1) {
            message = type != 2 ? "" : error.getUnexpectedException().getMessage();
        } else {
            message = error.getRendererException().getMessage();
        }
        if (this.controller != null) {
            this.controller.onPlayerError(type, message);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        if (this.controller != null) {
            this.controller.onPositionDiscontinuity(reason);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (this.controller != null) {
            this.controller.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (this.controller != null) {
            this.controller.onFirstFrameRendered();
        }
    }
}
