/*
 * Press-and-hold voice recording on the speak view. ACTION_DOWN creates the recorder lazily and
 * starts it. onRecordStart then swaps normalView for recordingView and starts two tickers on
 * DelayedExecutor: a duration ticker every second and an amplitude ticker every 200 ms. Each
 * ticker reposts itself until stopRecording removes it. Dragging outside the view flags a cancel,
 * and lifting outside discards the recording. On success, clips of at least 2 seconds go to
 * recordListener.sendAudio. The recording flag is set by onRecordStart and cleared by
 * stopRecording. The touching flag keeps a late start callback from changing the UI after the
 * finger is up.
 */
package com.DraleRel.circle.chat.action;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.DraleRel.R;
import com.DraleRel.circle.chat.CircleChatCallbacks;
import com.DraleRel.config.NimInitializer;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceRecordTouchListener implements View.OnTouchListener, IAudioRecordCallback {

    private Context context;
    private View normalView;
    private View recordingView;
    private CircleChatCallbacks.ChatViewCallback callback;
    private CircleChatCallbacks.ChatInputCallback recordListener;

    private AudioRecorder recorder;
    private DurationTicker durationTicker;
    private AmplitudeTicker amplitudeTicker;
    /**
     * Seconds counted by DurationTicker, reset to 0 on each start.
     */
    private AtomicInteger elapsedSeconds;

    private boolean recording = false;
    private boolean cancelled = false;
    private boolean touching = false;

    public VoiceRecordTouchListener(Context context, View normalView, View recordingView) {
        this.context = context;
        this.normalView = normalView;
        this.recordingView = recordingView;
        // Only normalView gets this listener, and onTouch reacts only to the tv_speak id.
        this.normalView.setOnTouchListener(this);
    }

    public void setCallback(CircleChatCallbacks.ChatViewCallback callback) {
        this.callback = callback;
    }

    public void setRecordListener(CircleChatCallbacks.ChatInputCallback listener) {
        recordListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on other views are still consumed, because both branches return true.
        if (view.getId() == R.id.tv_speak) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    initRecorder();
                    startRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    // Moving only updates the cancel state. setCancelled ignores it until
                    // onRecordStart has set recording.
                    setCancelled(isOutside(view, event));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    // Releasing the finger outside the view discards the recording instead of
                    // sending it.
                    stopRecording(isOutside(view, event));
                    break;
            }
            return true;
        }
        return true;
    }

    private void initRecorder() {
        // The recorder and tickers are made once and reused for every later press.
        if (recorder == null) {
            // The 60 here and the 60 in DurationTicker need to stay equal, so the countdown
            // reaches 0 when the recorder hits its limit.
            recorder = new AudioRecorder(context, NimInitializer.audioRecordType, 60,
                    this);
            elapsedSeconds = new AtomicInteger(0);
            durationTicker = new DurationTicker();
            amplitudeTicker = new AmplitudeTicker();
        }
    }

    // Sliding sideways off the view or more than 40px above it counts as outside
    private static boolean isOutside(View v, MotionEvent event) {
        final int[] coord = new int[2];
        v.getLocationOnScreen(coord);
        // Below the view does not count as outside. With the view top at screen y 1000, a touch at
        // raw y 960 is inside and one at 955 is outside.
        return event.getRawX() < coord[0]
                || event.getRawX() > coord[0] + v.getWidth()
                || event.getRawY() < coord[1] - 40;
    }


    private void startRecording() {
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recorder.startRecord();
        // A new press starts out not cancelled, but the callback is not told of this reset.
        cancelled = false;
        elapsedSeconds.set(0);
    }

    private void stopRecording(boolean cancel) {
        // Cleared first, so a failure reported after the stop produces no toast.
        recording = false;
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recorder.completeRecord(cancel);

        normalView.setVisibility(View.VISIBLE);
        recordingView.setVisibility(View.GONE);
        if (callback != null) {
            callback.onRecordEnd();
        }
        // Removing both tickers ends their self-reposting loops.
        DelayedExecutor.getInstance().remove(durationTicker);
        DelayedExecutor.getInstance().remove(amplitudeTicker);
    }

    private void setCancelled(boolean cancel) {
        if (!recording) return;
        // The callback hears only real changes, not every move event.
        if (cancelled != cancel) {
            cancelled = cancel;
            if (callback != null) {
                callback.onCancelStateChanged(cancelled);
            }
        }
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(final File audioFile, RecordType recordType) {
        recording = true;
        // If the finger was lifted before the recorder started, the UI and tickers are left alone.
        if (!touching) return;
        normalView.setVisibility(View.GONE);
        recordingView.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onRecordBegin();
        }
        // The first duration tick comes after 1 s and the first amplitude poll after 200 ms.
        DelayedExecutor.getInstance().postDelayed(durationTicker, 1000);
        DelayedExecutor.getInstance().postDelayed(amplitudeTicker, 200);
    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLenghth, RecordType recordType) {
        // Divided by 1000 and truncated, so 1999 becomes 1 and counts as too short, while 2000
        // becomes 2 and is sent.
        long duration = audioLenghth / 1000;
        if (duration < 2) {
            if (callback != null) {
                callback.onRecordTooShort();
            }
        } else {
            if (recordListener != null) {
                recordListener.sendAudio(audioFile, audioLenghth);
            }
        }
    }

    @Override
    public void onRecordFail() {
        // Failures are shown only while a recording is marked active.
        if (recording) {
            ToastUtils.show(context, AppContext.getContext().getString(R.string.recording_error));
        }
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordReachedMaxTime(int recordTime) {
        // Hands the recorder its end at the limit, then restores the views, clears keep-screen-on
        // and stops the tickers. Passing false means the clip is kept rather than discarded.
        recorder.handleEndRecord(true, recordTime);
        stopRecording(false);
    }

    /**
     * Polls the recorder's peak amplitude every 200 ms for the level display.
     */
    class AmplitudeTicker implements Runnable {

        @Override
        public void run() {
            if (callback != null) {
                int recordSoundSize = recorder
                        .getCurrentRecordMaxAmplitude();
                callback.onAmplitudeChanged(recordSoundSize);
            }

            // Reposts even when there is no callback, so the loop runs until stopRecording removes
            // it.
            DelayedExecutor.getInstance().postDelayed(amplitudeTicker, 200);
        }
    }

    class DurationTicker implements Runnable {

        @Override
        public void run() {
            elapsedSeconds.incrementAndGet();
            // The countdown starts once 8 or fewer seconds remain. At 52 elapsed seconds it
            // reports 8, then 7, and so on each second.
            if (60 - elapsedSeconds.get() <= 8) {
                if (callback != null) {
                    callback.onCountdown(60 - elapsedSeconds.get());
                }
            }
            // Reposts every second until stopRecording removes it.
            DelayedExecutor.getInstance().postDelayed(durationTicker, 1000);
        }
    }
}
