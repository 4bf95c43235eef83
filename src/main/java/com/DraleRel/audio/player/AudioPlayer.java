/*
 * Plays one audio path at a time through a MediaPlayer that is rebuilt on every setStreamType
 * call. setDataSource stores the path. setStreamType releases any current player, and
 * preparePlayer then sets the stream, speakerphone and transient audio focus before starting
 * asynchronous preparation. onPrepared starts playback and a self-rescheduling PositionTicker.
 * Completion, errors, stop and focus loss all go through releasePlayer, which drops focus, frees
 * the player and cancels the ticker before the PlaybackListener is told.
 */
package com.DraleRel.audio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * Audio Player
 * 功能: 播放指定path的音频文件
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer
        .OnErrorListener, MediaPlayer.OnPreparedListener {

    private AudioManager audioManager;
    private FocusListener focusListener;
    private PositionTicker ticker;
    /**
     * Created in the constructor, so it uses the constructing thread's Looper. Ticker runs and
     * onPosition calls happen on that thread.
     */
    private Handler handler;
    /**
     * Null whenever nothing is prepared or playing. In that case the getters return 0 or false and
     * seekTo does nothing.
     */
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    /**
     * Stream type used for playback; the speakerphone is only turned on for
     * AudioManager.STREAM_MUSIC.
     */
    private int streamType = 0;
    private String dataSource;

    public AudioPlayer(Context context, String dataSource) {
        this.dataSource = dataSource;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = new FocusListener();
        this.handler = new Handler();
        ticker = new PositionTicker();
    }

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Empty values are ignored and the previous source is kept.
     */
    public void setDataSource(String dataSource) {
        if (!TextUtils.isEmpty(dataSource)) {
            this.dataSource = dataSource;
        }
    }

    /**
     * Acts as the start call. With a source set, it rebuilds the player and begins preparing. With
     * none, it changes nothing, not even the stored stream type.
     */
    public void setStreamType(int streamType) {
        if (TextUtils.isEmpty(dataSource)) {
            // do nothing
            return;
        }
        this.streamType = streamType;
        // Since streamType has changed, it's necessary to regain focus.
        releasePlayer();
        preparePlayer();
    }

    /**
     * onStop is sent only when a player existed, so calling this while idle notifies nothing.
     */
    public void stop() {
        if (mediaPlayer != null) {
            releasePlayer();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public long getPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    private class FocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss stop playback completely. Ducking cuts volume to
            // 10% and regaining focus restores full volume.
            switch (focusChange) {
                case -2: // AUDIOFOCUS_LOSS_TRANSIENT:
                case -1: // AUDIOFOCUS_LOSS:
                    stop();
                    break;
                case -3: // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying()) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
                case 1: // AUDIOFOCUS_GAIN
                    if (isPlaying()) {
                        mediaPlayer.setVolume(1f, 1f);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class PositionTicker implements Runnable {

        @Override
        public void run() {
            if (listener != null) {
                listener.onPosition(getPosition());
            }
            // Reschedules itself every 100 ms until releasePlayer removes it from the handler.
            handler.postDelayed(this, 100);
        }
    }

    private void releasePlayer() {
        // Works with no player too: the null check skips stop and release, but focus and the
        // ticker are still cleared.
        audioManager.abandonAudioFocus(focusListener);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacks(ticker);
    }

    private void preparePlayer() {
        // Overwrites the reference, so callers must release any earlier player first, as
        // setStreamType does.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(streamType);
        mediaPlayer.setVolume(1f, 1f);
        // Speakerphone is switched on only for music streams and off for any other type.
        if (streamType == AudioManager.STREAM_MUSIC) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        audioManager.requestAudioFocus(focusListener, streamType, AudioManager
                .AUDIOFOCUS_GAIN_TRANSIENT);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // 使用MediaPlayer加载指定的声音文件。
        try {
            mediaPlayer.setDataSource(dataSource);
            // 异步准备
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // An IOException from setDataSource releases the half-built player and reports the
            // exception message.
            releasePlayer();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            // 开始播放
            mediaPlayer.start();
        }
        // The listener hears onPrepared after start has been called, and position ticks begin
        // right after it.
        if (listener != null) {
            listener.onPrepared();
        }
        handler.post(ticker);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releasePlayer();
        if (listener != null) {
            listener.onError(String.format(Locale.getDefault(),
                    "OnErrorListener what:%d extra:%d", what, extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion. For example, what 1 and extra 0 produce "OnErrorListener what:1 extra:0".
        return true;
    }
}
