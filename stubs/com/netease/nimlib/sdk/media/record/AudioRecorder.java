// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib), written from the app's callers; works locally in memory, no network.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/** Records voice to a file with MediaRecorder and reports each step to the callback. */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private boolean recording;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }
    };

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType == null ? RecordType.AAC : recordType;
        this.maxDuration = maxDuration <= 0 ? 120 : maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recording) {
            return;
        }
        callback.onRecordReady();
        try {
            File dir = new File(context.getCacheDir(), "audio");
            dir.mkdirs();
            audioFile = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == RecordType.AAC) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = SystemClock.elapsedRealtime();
            callback.onRecordStart(audioFile, recordType);
            handler.postDelayed(maxTimeReached, maxDuration * 1000L);
        } catch (Exception e) {
            release();
            callback.onRecordFail();
        }
    }

    public void completeRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        release();
        if (cancel) {
            if (audioFile != null) {
                audioFile.delete();
            }
            callback.onRecordCancel();
        } else if (audioFile != null && audioFile.exists()) {
            callback.onRecordSuccess(audioFile, duration, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    public void handleEndRecord(boolean success, int time) {
        completeRecord(!success);
    }

    public boolean isRecording() {
        return recording;
    }

    public int getCurrentRecordMaxAmplitude() {
        try {
            return recorder != null && recording ? recorder.getMaxAmplitude() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public void destroyAudioRecorder() {
        completeRecord(true);
    }

    private void release() {
        recording = false;
        handler.removeCallbacks(maxTimeReached);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
