// Stand-in for the Qihoo LiveCloud record kit (not a public package): microphone capture. Reads 16-bit PCM from AudioRecord on its own thread and hands each buffer
// (silence when muted) to the data callback with the time in ms since start().
package com.qihoo.livecloud.recordkit.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;

import java.util.Arrays;

public class AudioCollect {
    private volatile boolean mute;
    private volatile boolean transporting;
    private volatile boolean running;
    private AudioRecord audioRecord;
    private Thread thread;
    private QHVCAudioDataCallBack dataCallBack;
    private QHVCRecordCallBack recordCallBack;
    private int bufferSize;
    private long startTime;

    public void setMute(boolean mute) { this.mute = mute; }

    public boolean isMute() { return mute; }

    public int init(Context context, QHVCAudioRecordConfig config, QHVCRecordCallBack recordCallBack, QHVCAudioDataCallBack dataCallBack) {
        this.recordCallBack = recordCallBack;
        this.dataCallBack = dataCallBack;
        int sampleRate = config.getSampleRate() > 0 ? config.getSampleRate() : 44100;
        int channel = config.getChannelNum() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int min = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        bufferSize = min > 0 ? min : 4096;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (RuntimeException e) {
            audioRecord = null;
            if (recordCallBack != null) recordCallBack.onError(-101, "audio init failed: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    public synchronized int start() {
        transporting = true;
        if (running) return 0;
        running = true;
        startTime = System.currentTimeMillis();
        if (audioRecord != null) {
            try {
                audioRecord.startRecording();
            } catch (RuntimeException e) {
                if (recordCallBack != null) recordCallBack.onError(-101, "audio start failed: " + e.getMessage());
            }
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (running) {
                    int read = audioRecord == null ? -1 : audioRecord.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    if (mute) Arrays.fill(buffer, 0, read, (byte) 0);
                    if (transporting && dataCallBack != null) {
                        dataCallBack.onRawData(buffer, read, (int) (System.currentTimeMillis() - startTime));
                    }
                }
            }
        }, "AudioCollect");
        thread.start();
        return 0;
    }

    public void pauseTansport() {
        transporting = false;
    }

    public synchronized void stop() {
        running = false;
        transporting = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (RuntimeException ignored) {
            }
        }
    }

    public synchronized void unInit() {
        if (audioRecord != null) audioRecord.release();
        audioRecord = null;
    }
}
