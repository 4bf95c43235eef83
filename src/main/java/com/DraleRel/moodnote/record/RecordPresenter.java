/*
 * Runs the record-then-play-back cycle behind the recording overlay as a state machine over six
 * states. toggleRecord acts on the current state, but most state changes happen in the recorder
 * and player callbacks. Each callback sets state and then tells the view through onStateChanged.
 * The presenter keeps the recorded file and its length for save, and keeps the playback position
 * in elapsedMillis so a paused clip resumes where it stopped.
 */
package com.DraleRel.moodnote.record;

import android.app.Activity;
import android.media.AudioManager;

import com.DraleRel.R;
import com.DraleRel.audio.player.AudioPlayer;
import com.DraleRel.audio.recorder.AudioRecorder;
import com.DraleRel.utils.PermissionUtils;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;

import java.io.File;

public class RecordPresenter implements MoodRecordContract.RecordController {
    // 状态
    static final int STATE_IDLE = 1;
    static final int STATE_RECORDING = 2;
    static final int STATE_RECORD_RESULT = 3;
    static final int STATE_PLAYING = 4;
    static final int STATE_PAUSED = 5;
    static final int STATE_STOPPED = 6;

    /**
     * Lengths in seconds: a recording shorter than minDuration is dropped, and a longer one than
     * maxDuration is stored as maxDuration.
     */
    private final int maxDuration = 120;
    private final int minDuration = 2;

    private int state;
    private MoodRecordContract.RecordView view;
    private AudioRecorder recorder;
    private AudioPlayer player;
    private File outputFile;
    private int elapsedMillis;
    private int elapsedSeconds;
    private MoodRecordContract.SaveListener listener;

    RecordPresenter(MoodRecordContract.RecordView view) {
        this.view = view;
        // The recorder is given 120, the same value as maxDuration.
        recorder = new AudioRecorder(view.getContext(), 120);
        recorder.setCallback(this);
        player = new AudioPlayer(view.getContext());
        player.setListener(this);
        state = STATE_IDLE;
    }

    @Override
    public void discard() {
        // Any playback is stopped before the file is deleted.
        if (player.isPlaying()) {
            player.stop();
        }
        recorder.deleteOutputFile();//删除录音文件
        state = STATE_IDLE;
        view.onStateChanged(state);
    }

    @Override
    public void save() {
        // Nothing is reported without a listener or a file. The overlay is hidden either way, and
        // hiding calls stop, which resets this presenter to idle.
        if (listener != null && outputFile != null) {
            listener.onSaved(outputFile.getAbsolutePath(), elapsedSeconds);
        }
        view.hide();
    }

    @Override
    public void setListener(MoodRecordContract.SaveListener listener) {
        this.listener = listener;
    }

    /**
     * 根据状态决定做任务
     */
    @Override
    public void toggleRecord() {
        // Returns true when permissions still have to be asked for, and the tap is then dropped,
        // so the user must tap again after granting. The view's context must be an Activity for
        // this cast.
        final boolean permit = PermissionUtils.requestPermissionsIfNeeded(
                (Activity) view.getContext(), PermissionUtils.getStorageAndAudioPermissions());
        if (permit) {// 需要权限
            return;
        }

        switch (state) { // 根据正在操作的逻辑做任务
            case STATE_IDLE:
                // The state stays idle until onFileReady switches it to recording. elapsedMillis
                // is cleared so a later playback starts at 0.
                recorder.start();
                elapsedMillis = 0;
                break;
            case STATE_RECORDING:
                // The result or idle state is set later, in onRecordSaved.
                recorder.stopRecording(false);
                break;
            case STATE_RECORD_RESULT:
                if (outputFile != null) {
                    // The playing state is set only when the player calls onPrepared.
                    player.setDataSource(outputFile.getAbsolutePath());
                    player.setStreamType(AudioManager.STREAM_MUSIC);
                }
                break;
            case STATE_PLAYING:
                // onStop then marks the clip paused, and elapsedMillis is kept for resuming.
                player.stop();
                break;
            case STATE_PAUSED:
            case STATE_STOPPED:
                player.setStreamType(AudioManager.STREAM_MUSIC);
                break;
        }
    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public void stop() {
        if (recorder != null && recorder.isRecording()) {
            // Leaving the overlay ends recording and playback and forces idle, whatever the state
            // was.
            recorder.stopRecording(true);
        }

        if (player != null && player.isPlaying()) {
            player.stop();
        }

        state = STATE_IDLE;//所有操作归为空闲状态
        view.onStateChanged(state);
    }

    /**
     * 播放开始的回调函数
     */
    @Override
    public void onPrepared() {
        state = STATE_PLAYING;
        view.onStateChanged(state);//这里回调view来决定动作
        // Resumes from the last reported position, e.g. 7400 after a pause at 7.4 s, and hands the
        // view 7 whole seconds for its timer.
        player.seekTo(elapsedMillis);

        view.setElapsed(elapsedMillis / 1000);
    }

    /**
     * 播放结束的回调函数
     */
    @Override
    public void onCompletion() {
        // Reset so the next play starts from the beginning.
        elapsedMillis = 0;
        state = STATE_STOPPED;
        view.onStateChanged(state);
    }

    /**
     * 播放停止回调函数
     */
    @Override
    public void onStop() {
        state = STATE_PAUSED;
        view.onStateChanged(state);
    }

    /**
     * 播放出现错误回调函数
     */
    @Override
    public void onError(String what) {
        // Falls back to the result state, where a tap plays the clip again and save and discard
        // stay available.
        state = STATE_RECORD_RESULT;
        view.onStateChanged(state);

        ToastUtils.show(AppContext.get(),
                AppContext.get().getString(R.string.record_play_failed));
    }

    /**
     * 播放过程中位置变化的回调函数
     */
    @Override
    public void onPosition(long pos) {
        // Truncated to int. onPrepared seeks to this value when playback resumes.
        elapsedMillis = (int) pos;
    }

    @Override
    public int getMaxDuration() {
        return maxDuration;
    }

    // RecordCallback 接口实现 ---- 录音回调

    @Override
    public void onRecordStarted() {

    }

    @Override
    public void onFileReady(File file) {
        // Recording counts as started here, once the recorder reports its file, not when start()
        // is called.
        state = STATE_RECORDING;
        view.onStateChanged(state);
        outputFile = file;
    }

    @Override
    public void onRecordSaved(File file, int duration) {
        // Example: a 1-second clip is deleted, the state returns to idle and a tip names the
        // 2-second minimum. A duration of 125 is stored as 120.
        if (duration < minDuration) {
            recorder.deleteOutputFile();

            outputFile = null;
            elapsedSeconds = 0;
            state = STATE_IDLE;//所有状态改为空闲状态
            view.onStateChanged(state);//更新显示

            String tipTemplate = AppContext.get().getString(R.string.record_too_short_tip);
            ToastUtils.show(AppContext.get(), String.format(tipTemplate, minDuration));
        } else {
            state = STATE_RECORD_RESULT;
            view.onStateChanged(state);

            outputFile = file;
            elapsedSeconds = duration <= maxDuration ? duration : maxDuration;
        }
    }

    @Override
    public void onRecordError() {
        state = STATE_IDLE;
        view.onStateChanged(state);

        ToastUtils.show(AppContext.get(),
                AppContext.get().getString(R.string.record_failed));

        outputFile = null;
        elapsedSeconds = 0;
    }

    @Override
    public void onRecordCancelled() {
        outputFile = null;
        elapsedSeconds = 0;
    }

    @Override
    public void onRecordInterrupted(int duration) {
        // Fills the progress ring to its maximum.
        view.setProgress(maxDuration);
    }
}
