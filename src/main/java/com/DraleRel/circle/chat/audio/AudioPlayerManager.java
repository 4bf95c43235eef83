/*
 * Plays one chat voice message at a time through a single shared AudioPlayer, tracking an idle,
 * preparing or playing state that the player's callbacks update. play records the message,
 * listener and start offset; the listener then gets onStart, progress with the player's duration,
 * and a status code on completion, interruption or error. A new play call first stops whatever is
 * playing, and the previous listener is replaced without any call from this class.
 */
package com.DraleRel.circle.chat.audio;

import android.media.AudioManager;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class AudioPlayerManager {

    private static AudioPlayerManager instance;

    /**
     * Only play, stop and the playListener callbacks change state; isPlaying counts preparing as
     * playing.
     */
    private final int stateIdle = 0;
    private final int statePreparing = 1;
    private final int statePlaying = 2;

    private AudioStateListener stateListener;
    private IMMessage currentMessage;
    private AudioPlayer player;

    private int state;
    /**
     * Applied once the player reports it is prepared; 0 or less plays from the beginning.
     */
    private long startPosition;
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {
            state = statePlaying;

            // The seek waits for onPrepared, and the long offset is cast to int.
            if (startPosition > 0) {
                player.seekTo((int) startPosition);
            }
        }

        // Status 1, 2 and 3 match AudioStateListener's codes for completion, interruption and
        // error.
        @Override
        public void onCompletion() {
            state = stateIdle;
            if (stateListener != null) {
                stateListener.onStateChange(currentMessage, 1);
            }
        }

        @Override
        public void onInterrupt() {
            state = stateIdle;
            if (stateListener != null) {
                stateListener.onStateChange(currentMessage, 2);
            }
        }

        @Override
        public void onError(String s) {
            state = stateIdle;
            if (stateListener != null) {
                stateListener.onStateChange(currentMessage, 3);
            }
        }

        @Override
        public void onPlaying(long l) {
            if (stateListener != null) {
                stateListener.onProgress(currentMessage, l, player.getDuration());
            }
        }
    };

    /**
     * Double-checked creation under the class lock, so one AudioPlayer is built.
     */
    static public AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    private AudioPlayerManager() {
        player = new AudioPlayer(AppContext.get());
        player.setOnPlayListener(playListener);
    }

    public void play(IMMessage message, String path, AudioStateListener listener, long startPosition) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Example: while message A plays, play(A, path, l, 1500) stops A and returns; play(A,
        // path, l, 0), or a call for another message, stops and starts again.
        if (isPlaying()) {
            stop();

            if (currentMessage != null && message != null
                    && TextUtils.equals(currentMessage.getUuid(), message.getUuid())) {
                if (startPosition > 0) {
                    return;
                }
            }
        }

        player.setDataSource(path);
        player.start(AudioManager.STREAM_MUSIC);

        // Set after start, replacing the previous message, offset and listener.
        this.startPosition = startPosition;
        this.stateListener = listener;
        this.currentMessage = message;
        state = statePreparing;

        if (listener != null) {
            listener.onStart(currentMessage);
        }
    }

    /**
     * Calls no listener method itself.
     */
    public void stop() {
        state = stateIdle;
        player.stop();
    }

    public boolean isPlaying() {
        return player != null && (state == statePlaying || state == statePreparing);
    }
}
