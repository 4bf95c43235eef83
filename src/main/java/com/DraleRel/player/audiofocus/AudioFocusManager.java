/*
 * Connects a PlayerEntity to Android audio focus. requestFocus registers this object as the focus
 * listener for the music stream with a permanent gain request, and the system's focus callbacks
 * then pause or resume the player. The pausedByFocusLoss flag is the only state kept between
 * callbacks. It is set only when a transient loss actually paused playback, and it is cleared on
 * each gain, so a player the user paused is not restarted.
 */
package com.DraleRel.player.audiofocus;

import android.content.Context;
import android.media.AudioManager;

import com.DraleRel.supplier.player.PlayerEntity;

/**
 * 监听声音焦点的改变，从而控制播放器的状态
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener, AudioFocusControl {
    private PlayerEntity player;
    private AudioManager audioManager;
    private boolean pausedByFocusLoss;

    public AudioFocusManager(Context context, final PlayerEntity player) {
        if (this.audioManager == null) {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        this.player = player;
    }
    
    @Override
    public void requestFocus(){
        audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void abandonFocus(){
        if(audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // 获取了焦点
            case AudioManager.AUDIOFOCUS_GAIN:
                // 恢复
                if (pausedByFocusLoss && player != null && player.isPaused()) {
                    player.start();
                }
                // Cleared on every gain, even when nothing was resumed, so an old transient loss
                // cannot restart a later user pause.
                pausedByFocusLoss = false;
                break;
            // A permanent loss pauses and drops the request without setting pausedByFocusLoss, so
            // a later gain does not resume; requestFocus has to be called again.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
                abandonFocus();
                break;
            // On transient loss the focus request is kept, so the GAIN case above resumes a
            // player paused by this loss when focus comes back.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // 暂时失去焦点
                if (player != null && player.isPlaying()) {
                    player.pause();
                    pausedByFocusLoss = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 暂时失去焦点, 但是可以继续播放 (不处理)
                break;
            default:
                break;
        }
    }

}
