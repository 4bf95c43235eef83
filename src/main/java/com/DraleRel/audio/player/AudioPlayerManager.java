/*
 * Single shared front for AudioPlayer. It owns one player built on the application context,
 * listens to its events and forwards them to the current PlayCallback along with the current url.
 * Completion, stop and error become onStatus codes 1, 2 and 3, and position ticks become
 * onProgress with the player's duration. A state field tracks idle, preparing and playing, so
 * play() can stop an active track first.
 */
package com.DraleRel.audio.player;

import android.media.AudioManager;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;

/**
 * Audio Player Decorator
 * 功能: 统一处理音频
 */

public final class AudioPlayerManager implements PlaybackListener {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    private final int STATE_IDLE = 0;
    private final int STATE_PREPARING = 1;
    private final int STATE_PLAYING = 2;

    private String currentUrl;
    private PlayCallback callback;
    private int state;
	private long seekPosition;
    private AudioPlayer player;

    private AudioPlayerManager() {
        this.player = new AudioPlayer(AppContext.getContext());
        this.player.setListener(this);
    }

    public void play(String url, String localPath, PlayCallback callback, long seekPosition) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }

        // An active call with the same url and a positive seek only stops playback, acting as a
        // toggle. Any other call stops the old track, whose callback receives status 2 when a
        // player was loaded, and then starts the new one.
        if (isActive()) {
            stop();
            if (TextUtils.equals(url, currentUrl) && seekPosition > 0) {
                return;
            }
        }

        player.setDataSource(localPath);
        // Rebuilds and prepares the player. Callback and url are assigned only afterwards, so
        // events raised synchronously inside this call reach the previous callback.
        player.setStreamType(AudioManager.STREAM_MUSIC);
		this.seekPosition = seekPosition;
        this.callback = callback;
        this.currentUrl = url;
        this.state = STATE_PREPARING;

        if (callback != null) {
            callback.onStart(url);
        }
    }

    public void stop() {
        this.state = STATE_IDLE;
        this.player.stop();
    }

    private boolean isActive() {
        return this.player != null && (this.state == STATE_PLAYING || this.state == STATE_PREPARING);
    }

    @Override
    public void onPrepared() {
        state = STATE_PLAYING;
		// Applied once playback has started, in milliseconds truncated to int.
		if(seekPosition > 0) {
			this.player.seekTo((int)seekPosition);
		}
    }

    @Override
    public void onCompletion() {
        state = STATE_IDLE;
        if (callback != null) {
            callback.onStatus(currentUrl, 1);
        }
    }

    @Override
    public void onStop() {
        if (callback != null) {
            callback.onStatus(currentUrl, 2);
        }
    }

    @Override
    public void onError(String msg) {
        if (callback != null) {
            callback.onStatus(currentUrl, 3);
        }
    }

    @Override
    public void onPosition(long progress) {
        if (callback != null) {
            callback.onProgress(currentUrl, progress, player.getDuration());
        }
    }
}
