// Stand-in for the Qihoo LiveCloud record kit (not a public package): video encoder core. No encoder here: the input surface is a SurfaceTexture-backed Surface; each
// drained frame appends one record (timestamp in ms, frame size) to the output file, which is
// created at once, and is handed to the data callback.
package com.qihoo.livecloud.recordkit.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class RecordTextureEncoderCore {
    public int m_n_stamp_index = 0;
    private final int width;
    private final int height;
    private final int frameRate;
    private final String outputFile;
    private int encodeType;
    private SurfaceTexture surfaceTexture;
    private Surface inputSurface;
    private QHVCVideoDataCallBack callback;
    private long frames;

    public RecordTextureEncoderCore(int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputFile,
                                    int recordingMode, int encodeMethod) throws IOException {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.outputFile = outputFile;
        this.encodeType = encodeMethod;
        openOutput();
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.setDefaultBufferSize(width, height);
        inputSurface = new Surface(surfaceTexture);
    }

    private void openOutput() throws IOException {
        if (outputFile == null) return;
        File file = new File(outputFile);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        new FileOutputStream(file, false).close();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public void setVideoDataCallback(QHVCVideoDataCallBack callback) {
        this.callback = callback;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public synchronized void drainEncoder(boolean endOfStream) {
        if (endOfStream) return;
        long ts = frameRate > 0 ? frames * 1000L / frameRate : frames;
        frames++;
        byte[] record = ByteBuffer.allocate(16).putLong(ts).putInt(width).putInt(height).array();
        if (outputFile != null) {
            try (FileOutputStream out = new FileOutputStream(outputFile, true)) {
                out.write(record);
            } catch (IOException ignored) {
            }
        }
        if (callback != null) callback.onEncodeData(record, record.length, ts, 0);
    }

    public synchronized void restartEncoderCore() {
        frames = 0;
        m_n_stamp_index = 0;
        try {
            openOutput();
        } catch (IOException ignored) {
        }
    }

    public synchronized void release() {
        if (inputSurface != null) inputSurface.release();
        if (surfaceTexture != null) surfaceTexture.release();
        inputSurface = null;
        surfaceTexture = null;
    }
}
