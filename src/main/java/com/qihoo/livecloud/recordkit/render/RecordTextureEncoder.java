/*
 * Runs a dedicated encoder thread with its own Looper that takes recording commands and frame
 * notices as Handler messages, draws the current camera texture into an EGL window surface, and
 * then either drives a hardware encoder or converts the frame to YUV for a data callback.
 * startRecording starts the thread and blocks until run() has created the handler;
 * MSG_START_RECORDING then builds the encoder core, the EGL context and the window surface on that
 * thread. Each frameAvailable call posts the SurfaceTexture timestamp. handleFrameAvailable draws
 * the frame and writes a wall-clock stamp into the shared g_timestamps ring, then drains the
 * encoder or, for encode method 1, hands a pooled YUV buffer to a single-thread executor.
 * stopRecording queues stop and then quit, so encoder, executor, queues and GL objects are
 * released on the encoder thread before its loop ends.
 */
package com.qihoo.livecloud.recordkit.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;
import com.qihoo.livecloud.tools.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordTextureEncoder implements Runnable {

    private static final String TAG = "TextureMovieEncoder";
    private static final boolean VERBOSE = false;


    /**
     * Message codes dispatched by EncoderHandler.handleMessage; a code that reaches the handler
     * without a matching case throws a RuntimeException on the encoder thread.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    private static final int MSG_UPDATE_FACEU_ID = 5;
    private static final int MSG_SET_MIRRO = 6;
    private static final int MSG_SET_MEIYAN_INDEX = 7;

    private static final int MSG_QUIT = 20;
    private static final int MSG_PAUSEENCODER = 21;
    private static final int MSG_RESETSURFACE = 22;
    private static final int MSG_RESUMEENCODER = 23;
    private static final int MSG_SET_SHOULIAN_INDEX = 8;
    private static final int MSG_SET_SHOULIAN_SWITCH = 9;
    private static final int MSG_UPDATE_FACEU_PATH = 10;

    /**
     * Volatile because run() writes it on the encoder thread while callers read it from other
     * threads; it is null before the thread is ready and again after the loop exits, which is why
     * most public methods check it first.
     */
    private volatile EncoderHandler mHandler;
    public static final int TIME_STAMP_LEN = 100;
    /**
     * Ring of 100 wall-clock millisecond stamps: the encoder thread writes it at m_n_stamp_index
     * and the publish executor reads it at stamp_index. Because it is static, every instance
     * shares it, and handlePauseEncoder replaces it with a fresh zeroed array.
     */
    public static long[] g_timestamps = new long[TIME_STAMP_LEN];
    HCDrawEff drawEff = new HCDrawEff();


    /**
     * Guards mReady and mRunning; startRecording waits on this monitor until run() has created
     * mHandler and called notify.
     */
    private Object mReadyFence = new Object();
    private boolean mReady;
    private boolean mRunning;
    /**
     * Held for the whole draw, encode and swap step of handleFrameAvailable, so other code that
     * takes it cannot interleave with a frame.
     */
    public final Object paint_lock = new Object();
    public final Object updateRosolutionLock = new Object();

    /**
     * Write index into g_timestamps for the encoder thread, wrapped to 0 before it reaches
     * TIME_STAMP_LEN.
     */
    private int m_n_stamp_index = 0;
    /**
     * Read index into g_timestamps, advanced only on the executor thread once per published or
     * dropped frame, so it tracks m_n_stamp_index frame for frame.
     */
    private int stamp_index = 0;
    /**
     * Pool of free YUV buffers; buffers are taken in publishData and given back by the executor
     * task after publishing or dropping.
     */
    private LinkedBlockingQueue<byte[]> mInputQueue = null;
    /**
     * Hand-off queue used inside the executor task; its size is compared against QUEUE_FRAME to
     * decide whether a frame is published or dropped.
     */
    private LinkedBlockingQueue<byte[]> mOutputQueue = null;
    HCTexture2dProgram mTextureProgram;
    /**
     * Number of YUV buffers initQueue preallocates, which is also the capacity of both queues.
     */
    private static final int QUEUE_NUM = 7;
    /**
     * A frame is published only while the output queue holds fewer than this many buffers.
     */
    private static final int QUEUE_FRAME = 5;
    private ExecutorService mEncodeExecutor = null;
    /**
     * While true, handleFrameAvailable skips every frame.
     */
    private boolean hasUpdateResolution = false;
    /**
     * Set by handlePauseEncoder and cleared by handleResumeEncoder, both on the encoder thread;
     * while set, frames are neither drawn nor encoded.
     */
    private boolean pauseEncoderFlag = false;
    private final HCDrawable2d mRectDrawable = new HCDrawable2d(HCDrawable2d.Prefab.RECTANGLE);
    private final HCSprite2d mRect = new HCSprite2d(mRectDrawable);
    EncoderConfig m_config;


    /**
     * 1 for mirrored and 0 for not; written by SetIsNeedMirro and again on the encoder thread by
     * MSG_SET_MIRRO.
     */
    int m_n_mirro = 0;
    /**
     * Beauty levels stored as whole percentages so they can be set atomically from any thread,
     * e.g. a level of 0.35f is stored as 35.
     */
    AtomicInteger m_atom_meiyan_index = new AtomicInteger(0);
    AtomicInteger m_atom_white_index = new AtomicInteger(0);
    AtomicInteger m_atom_sharpface_index = new AtomicInteger(0);
    AtomicInteger m_atom_bigeye_index = new AtomicInteger(0);
    private static long oldBrivateCountTime = 0;
    private static long brivateCountTime = 0;
    private static long tempBrivateContTime = 0;
    /**
     * Reused for every frameAvailable call; the same array object travels in each
     * MSG_FRAME_AVAILABLE message.
     */
    float[] transform_matrix = new float[16];
    /**
     * Filled from the YUV SurfaceTexture every frame and passed to the YUV converter.
     */
    float[] mH265Transform_matrix = new float[16];
    boolean canPrintFps = true;

    int frameNumber = 0;
    long startTime = 0;
    boolean isSqare = false;
    private int mTextureId;

    private YuvConverter yuvConverter;
    private ByteBuffer outputFrameBuffer;
    private HCEglCore mEglCore;
    private HCWindowSurface mInputWindowSurface;

    private ArrayList<Long> readPixelsCostTimeList;
    private long firstReadPixels = 0;
    private boolean noSave10Min = true;
    private boolean noSave30Min = true;
    private boolean noSave60Min = true;
    private byte[] tempData;
    private long tempTime;
    /**
     * Durations in milliseconds: 1*60*10*1000 is 600000 for ten minutes, and the next two give
     * 1800000 and 3600000.
     */
    private long Min10 = 1 * 60 * 10 * 1000;
    private long Min30 = 1 * 60 * 30 * 1000;
    private long Min60 = 1 * 60 * 60 * 1000;
    private HCFullFrameRect mFullScreen;
    /**
     * 1 selects the portrait branch of previewOptimalSize, which compares height/width against
     * 16:9; any other value compares width/height.
     */
    private int mRecordingMode;
    private Context mContext;
    private RecordTextureEncoderCore mVideoEncoder;

    /**
     * The encode method decides the output path: 1 routes frames through YUV conversion and the
     * data callback, and other values feed the hardware encoder core.
     */
    public RecordTextureEncoder(Context context, int encodeMethod) {
        this.mEncodeMethod = encodeMethod;
        this.mContext = context;
        RecordLogger.i(TAG,"RecordTextureEncoder()--encodeMethod:"+encodeMethod);
    }

    /**
     * Only enters and leaves the updateRosolutionLock monitor, so it returns as soon as no other
     * thread holds that lock.
     */
    public void clear() {
        synchronized (updateRosolutionLock) {
        }
    }

    /**
     * Encoder configuration.
     */
    public static class EncoderConfig {
        /**
         * mWidth and mHeight are not final because previewOptimalSize rewrites them to fit a 16:9
         * frame.
         */
        final File mOutputFile;
        int mWidth;
        int mHeight;
        final int mBitRate;
        final int mFps;
        final int mIframeInterval;
        final EGLContext mEglContext;
        final int m_render_width;
        final int m_render_height;
        final int m_render_scale;
        final boolean m_b_useqhface;

        public EncoderConfig(File outputFile, int width, int height, int bitRate,
                             int fps, int iframeInterval, EGLContext sharedEglCtx, int render_width, int render_heigth, int render_scale, boolean b_useqhface) {
            mOutputFile = outputFile;
            mWidth = width;
            mHeight = height;
            mBitRate = bitRate;
            mFps = fps;
            mIframeInterval = iframeInterval;
            mEglContext = sharedEglCtx;
            m_render_width = render_width;
            m_render_height = render_heigth;
            m_render_scale = render_scale;
            m_b_useqhface = b_useqhface;
        }

        @Override
        public String
        toString() {
            return "EncoderConfig [mWidth=" + mWidth + ", mHeight=" + mHeight
                    + ", mBitRate=" + mBitRate + ", mFps=" + mFps
                    + ", mIframeInterval=" + mIframeInterval
                    + ", m_render_width=" + m_render_width
                    + ", m_render_heigth=" + m_render_height
                    + ", m_render_scale=" + m_render_scale
                    + ", m_b_useqhface=" + m_b_useqhface
                    + "]";
        }
    }

    /**
     * 开始录制线程
     */
    public void startRecording(EncoderConfig config, int recordingMode) {
        // A second call while the thread is running returns at once. The handler is only
        // guaranteed non-null after the wait loop, which is why the start message is sent after
        // the synchronized block.
        RecordLogger.i(TAG, "Encoder: startRecording()");
        synchronized (mReadyFence) {
            if (mRunning) {
                RecordLogger.i(TAG, "Encoder thread already running");
                return;
            }
            mRunning = true;
            // The thread runs run(), which must take mReadyFence; mReadyFence.wait() below
            // releases the monitor so it can.
            new Thread(this, "TextureMovieEncoder").start();
            // The loop guards against spurious wakeups, and interrupts are swallowed so the caller
            // always waits until mReady is true.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        // Stored here for the frame path to read; the same object also reaches
        // handleStartRecording through the message.
        m_config = config;
        this.mRecordingMode=recordingMode;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }

    public void setVideoDataCallBack(QHVCVideoDataCallBack callBack){
        dataCallBack=callBack;
    }

    /**
     * Tells the video recorder to stop recording.  (Call from non-encoder thread.)
     * <p>
     * Returns immediately; the encoder may not yet be finished.
     */
    public void stopRecording() {
        // Returns when no encoder thread exists. STOP is queued before QUIT, so releaseEncoder and
        // releaseOpenGL run on the encoder thread before its Looper stops.
        if (mHandler==null)
            return;
        RecordLogger.i(TAG, "stopRecording()");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
        mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));
    }

    /**
     * Returns true if recording has been started.
     */
    public boolean
    isRecording() {
        synchronized (mReadyFence) {
            return mRunning;
        }
    }

    /**
     * Tells the video recorder to refresh its EGL surface.  (Call from non-encoder thread.)
     */
    public void updateSharedContext(EGLContext sharedContext) {
        // Handled on the encoder thread by handleUpdateSharedContext, which does nothing until a
        // window surface exists.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
    }

    //是否镜像
    public void SetIsNeedMirro(boolean b_need_set) {
        if (mHandler==null)
            return;
        // Stored directly for readers on this thread and also posted so the encoder thread sets
        // the same value in order with other messages.
        m_n_mirro = b_need_set ? 1 : 0;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_MIRRO, m_n_mirro, 0));
    }

    //设置美颜
    public void setMeiyanIndex(float meiyan_index) {
        if (mHandler==null)
            return;
        // Scaled to an integer percentage, with the fraction cut off: 0.999f becomes 99.
        m_atom_meiyan_index.set((int) (meiyan_index * 100));
    }

    //设置美白
    public void setWhiteIndex(float white_index) {
        if (mHandler==null)
            return;
        m_atom_white_index.set((int) (white_index * 100));
    }

    //设置锐利
    public void setSharpFaceIndex(float sharpface_index) {
        if (mHandler==null)
            return;
        m_atom_sharpface_index.set((int) (sharpface_index * 100));
    }

    //设置大眼
    public void setBigEyeIndex(float bigeye_index) {
        if (mHandler==null)
            return;
        m_atom_bigeye_index.set((int) (bigeye_index * 100));
    }

    /**
     * Notifies the encoder thread that a new frame is available.
     * <p>
     * Call from non-encoder thread.
     */
    public void frameAvailable(SurfaceTexture surfaceTexture){
        // Frames that arrive before the encoder thread is ready are dropped.
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }
        if (surfaceTexture==null )
            return;


        // The matrix must be read on the thread that owns the SurfaceTexture; it is copied into
        // the shared array that is handed to the handler.
        surfaceTexture.getTransformMatrix(transform_matrix);
        long timestamp = surfaceTexture.getTimestamp();
        if (timestamp == 0) {
            // Frames with a zero timestamp are dropped.
            RecordLogger.e(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        // A Message holds only ints, so the 64-bit timestamp is split: arg1 takes the high 32 bits
        // and arg2 the low 32 bits. For example, 0x0000000100000005 travels as arg1=1 and arg2=5
        // and is rebuilt in handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, transform_matrix));



    }

    /**
     * Tells the video recorder what texture ID to draw for each frame.
     */
    public void setTextureId(int id) {
        // The texture id is set directly on the calling thread under mReadyFence, not through
        // MSG_SET_TEXTURE_ID, so it takes effect even before the thread is ready.
        synchronized (mReadyFence) {
            handleSetTexture(id);
            if (!mReady) {
                return;
            }
        }
    }
    /**
     * Encoder thread entry point.  Establishes Looper/Handler and waits for messages.
     * <p>
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Establish a Looper for this thread, and define a Handler for it.
        Looper.prepare();
        // The handler is created and mReady set under the fence, so a thread woken by notify sees
        // a non-null mHandler.
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);

            mReady = true;
            mReadyFence.notify();
        }
        // Blocks processing messages until MSG_QUIT calls quit on this Looper.
        Looper.loop();

        RecordLogger.i(TAG, "Encoder thread exiting");
        synchronized (mReadyFence) {
            // Clearing both flags lets isRecording report false and allows startRecording to start
            // a new thread.
            mReady = mRunning = false;
            mHandler = null;
        }
    }
    /**
     * Instantiates the required helpers.
     */
    private void handleStartRecording(EncoderConfig config) {
        // Builds the encoder core, EGL context and window surface from the config's size, bitrate,
        // frame rate and key-frame interval, passing an empty output file name.
        prepareEncoder(config.mEglContext, config.mWidth, config.mHeight, config.mBitRate, config.mFps, config.mIframeInterval, "");

    }
    /**
     * Allocates the pool only once, as QUEUE_NUM buffers of len bytes, and creates a one-thread
     * executor so publish tasks run one at a time in submission order.
     */
    private void initQueue(int len) {

        if (mInputQueue == null) {
            mInputQueue = new LinkedBlockingQueue<byte[]>(QUEUE_NUM);
            for (int i = 0; i < QUEUE_NUM; i++) {
                byte[] data = new byte[len];
                mInputQueue.offer(data);
            }
            mOutputQueue = new LinkedBlockingQueue<byte[]>(QUEUE_NUM);
        }
        if (mEncodeExecutor == null) {
            mEncodeExecutor = Executors.newFixedThreadPool(1);
        }
    }



    /**
     * Flips each point horizontally about width w in place, e.g. x=100 with w=720 becomes 620.
     */
    private void Mirror(PointF[] in_PointFs, int w) {
        for (int i = 0; i < in_PointFs.length; i++) {
            in_PointFs[i].x = w - in_PointFs[i].x;
        }
    }
    /**
     * Integer average over whole seconds since the first call: 90 frames after 3 s logs 30, and
     * nothing is logged during the first second because elapsedSeconds is 0.
     */
    private void printAverageFps() {
        if (!canPrintFps)
            return;
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }
        ++frameNumber;
        final long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
        if (elapsedSeconds > 0) {
            int averageFps = (int) (frameNumber / elapsedSeconds);
            if (Logger.LOG_ENABLE)
                Logger.d(TAG, "TextureMovieEncoder, averageFps : " + averageFps);
        }
    }

    int index = 0;
    /**
     * Writes only on every tenth call: index 0 writes, calls 1 to 9 just increment, and index 10
     * writes again.
     */
    public void saveFrame() throws IOException {
        if (index%10!=0){
            index++;
            return;
        }
        File file = new File("/sdcard/LiveCloud/shoot/"+index+".png");
        String filename = file.toString();
        // Reads the RGBA pixels of the current surface and writes them out as a PNG.

        int mWidth  = m_config.mWidth;
        int mHeight = m_config.mHeight;

        // RGBA takes 4 bytes per pixel, e.g. 720x1280 needs 3686400 bytes; the pixels are read
        // from the currently bound surface.
        ByteBuffer buf = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, mWidth, mHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        HCGlUtil.checkGlError("glReadPixels");
        buf.rewind();

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filename));
            Bitmap bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(buf);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bmp.recycle();
        } finally {
            // Closes the stream even when compress throws; the exception still propagates to the
            // caller.
            if (bos != null) bos.close();
        }
        RecordLogger.i("RecordKit","savePic"+index);
        index++;
    }
    /**
     * 绘制一帧并送入编码
     */
    private void handleFrameAvailable(float[] transform, long timestamp){
        // Skips the frame while a resolution change or a pause is flagged, or before
        // prepareEncoder has produced a config and a window surface.
        if (hasUpdateResolution||pauseEncoderFlag)
            return;
        if (m_config==null)return;
        if (mInputWindowSurface == null) return;

        synchronized (paint_lock) {

            // The viewport offsets come from previewOptimalSize and default to 0, so the frame
            // normally fills mWidth x mHeight from the origin.
            GLES20.glViewport(viewPortX,viewPortY,m_config.mWidth,m_config.mHeight);
            RecordLogger.d(TAG, "-------handleFrameAvailable:viewPortX:" + viewPortX+",viewPortY:"+viewPortY+",m_config.mWidth:"+m_config.mWidth + ",m_config.mHeight:"+m_config.mHeight);

            if (glRender != null) {
                glRender.onDrawFrame(mTextureId);
            }

            // Wrapping before the write keeps the index within 0..99.
            if (m_n_stamp_index >= TIME_STAMP_LEN)
                m_n_stamp_index = 0;
            long mCurrentTime = System.currentTimeMillis();
            if (Logger.LOG_ENABLE)
                RecordLogger.d(TAG, "-------handleFrameAvailable:" + System.currentTimeMillis() + "-----------------------  diff=" + (mCurrentTime - tempTime));
            tempTime = mCurrentTime;
            // One stamp per drawn frame; on the YUV path the executor reads these stamps in the
            // same order to tag published frames.
            g_timestamps[m_n_stamp_index] = System.currentTimeMillis();
            ++m_n_stamp_index;
            // updateTexImage runs before this frame's swapBuffers, so it latches the frame
            // produced by the previous swap into the YUV texture.
            if(mEncodeMethod==1&&!pauseEncoderFlag) {
                //转YUV数据
                mYUVSurfaceTexture.updateTexImage();
                mYUVSurfaceTexture.getTransformMatrix(mH265Transform_matrix);
                publishData(mH265Transform_matrix);
            }
            //获取h264采集数据并进行硬件编码
            if (mEncodeMethod!=1&&!pauseEncoderFlag&&mVideoEncoder!=null) {
                mVideoEncoder.drainEncoder(false);
            }

            // The SurfaceTexture timestamp is attached to the frame before the swap queues it to
            // the consumer surface.
            mInputWindowSurface.setPresentationTime(timestamp);
            mInputWindowSurface.swapBuffers();

            GLES20.glViewport(viewPortX,viewPortY,m_config.mWidth,m_config.mHeight);
        }
    }

    /**
     * Sizes an I420-sized buffer with an 8-aligned row stride: w=714 gives yStride 720, and
     * 720x1280 gives 720*(1280+640)=1382400 bytes.
     */
    private void publishData(float[] transform) {
        if (yuvConverter == null) yuvConverter = new YuvConverter();
        int w = m_config.mWidth;
        int h = m_config.mHeight ;

        int yStride = (w + 7) / 8 * 8;//按8位对齐
        int uvHeight = (h + 1) / 2;
        int yuvLength = yStride * (h + uvHeight);
        //获取当前数据
        if(mInputQueue==null) {
            initQueue(yuvLength);
        }
        // If no free buffer is available, a new one is added to the pool and this frame is
        // dropped.
        tempData = mInputQueue.poll();
        if (tempData==null)
        {
            byte[] data = new byte[yuvLength];
            mInputQueue.offer(data);
            return;
        }

        outputFrameBuffer = ByteBuffer.wrap(tempData);
        // Renders the YUV texture through the transform into the pooled buffer on the GL thread;
        // only the filled array is passed to the executor.
        yuvConverter.convert(outputFrameBuffer, m_config.mWidth,m_config.mHeight, yStride, mYUVTextureId, transform);

        if (mOutputQueue==null||mEncodeExecutor==null||mEncodeExecutor.isShutdown())
            return;
        final byte[] frameData = tempData;
        // Runs on the single executor thread. With fewer than QUEUE_FRAME buffers waiting, it
        // publishes the frame tagged with the matching stamp and returns the buffer to the pool;
        // otherwise it drops the frame and returns the buffer. stamp_index advances in both cases.
        mEncodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mOutputQueue==null) return;
                if (mOutputQueue.size() < QUEUE_FRAME) {
                    if (frameData == null) {
                        byte[] data = new byte[yuvLength];
                        mInputQueue.offer(data);
                        return;
                    }
                    long extra_info_timestamp = 0;
                    mOutputQueue.offer(frameData);
                    if (stamp_index >= TIME_STAMP_LEN)
                        stamp_index = 0;
                    extra_info_timestamp = g_timestamps[stamp_index];
                    // A zero stamp, as after a pause reset, is replaced by the current time; a
                    // stamp more than 1000 ms away from now is only logged.
                    if (extra_info_timestamp <= 0) {
                        extra_info_timestamp = System.currentTimeMillis();
                    } else {
                        long diff = Math.abs(extra_info_timestamp - System.currentTimeMillis());
                        if (diff > 1000) {
                            if (Logger.LOG_ENABLE)
                                RecordLogger.i(TAG, "timestamp err!!!");
                        }
                    }


                    byte[] dataTemp = mOutputQueue.poll();
                    long startCoastTime = System.currentTimeMillis();
                    transformToYUVDataPublish(dataTemp, yStride, m_config.mHeight, extra_info_timestamp);
                    if (Logger.LOG_ENABLE)
                        RecordLogger.d(TAG, "--transformToYUVDataPublish:" + (System.currentTimeMillis() - startCoastTime) + "-----------------------");
                    if (mInputQueue!=null)
                        mInputQueue.offer(dataTemp);
                } else {
                    if (frameData == null) {
                        byte[] data = new byte[yuvLength];
                        mInputQueue.offer(data);
                        return;
                    }
                    mInputQueue.offer(frameData);
                }
                ++stamp_index;
            }
        });
    }
    private byte[] mYBytes = null;
    /**
     * Splits the buffer into a Y plane of ySize*uvHeight bytes (uvHeight receives the frame
     * height) and rebuilds U and V from the rows after it. Each stride-wide row there holds
     * ySize/2 bytes of U and then ySize/2 bytes of V. For stride 720 and height 1280, Y is 921600
     * bytes and 640 rows follow, giving 230400 bytes each for U and V.
     */
    private void transformToYUVDataPublish(byte[] dataTemp, int ySize, int uvHeight, long extra_info_timestamp) {
        int yLen = ySize * uvHeight;
        if (mYBytes == null) mYBytes = new byte[yLen];
        mYBytes = Arrays.copyOfRange(dataTemp, 0, yLen);

        int uvLen = (dataTemp.length - yLen) / 2;
        byte[] uBytes = new byte[uvLen];
        byte[] vBytes = new byte[uvLen];
        //交叉的UV
        int size = (dataTemp.length - yLen) / ySize;
        for (int i = 0; i < size; i++) {
            byte[] uByte = Arrays.copyOfRange(dataTemp, yLen, yLen + ySize / 2);
            yLen += ySize / 2;
            System.arraycopy(uByte, 0, uBytes, i * ySize / 2, ySize / 2);
            byte[] vByte = Arrays.copyOfRange(dataTemp, yLen, yLen + ySize / 2);
            yLen += ySize / 2;
            System.arraycopy(vByte, 0, vBytes, i * ySize / 2, ySize / 2);
        }
        // Y is passed with stride ySize and U and V with stride ySize/2, together with the frame's
        // stamp.
        dataCallBack.onYUVonPostData(mYBytes, ySize, uBytes, ySize/2, vBytes, ySize/2, extra_info_timestamp,3);

    }

    /**
     * Releases the encoder and the OpenGL resources.
     */
    private void handleStopRecording() {
        // The encoder is released first so its executor drains while the EGL context still exists,
        // then the GL objects are freed.
        RecordLogger.i(TAG, "handleStopRecording");
        releaseEncoder();
        releaseOpenGL();
    }
    /**
     * Sets the texture id that is drawn for each frame.
     */
    private void handleSetTexture(int id) {
        mTextureId = id;
    }

    /**
     * Tears down the EGL surface and context, and recreates them sharing the new context.
     */
    private void handleUpdateSharedContext(EGLContext sharedContext) {
        RecordLogger.i(TAG, "handleUpdatedSharedContext " + sharedContext);

        // Release the EGLSurface and EGLContext.
        if (mInputWindowSurface==null){
            return;
        }
        mInputWindowSurface.releaseEglSurface();
        mFullScreen.release(false);
        mEglCore.release();

        // Create a new EGLContext and recreate the window_surface.
        mEglCore = new HCEglCore(sharedContext, 1);
        mInputWindowSurface.recreate(mEglCore);
        mInputWindowSurface.makeCurrent();


        // Create new programs and set them as the default.
        mFullScreen = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_2D));
    }
    STGLRender glRender;

    /**
     * The render draws mTextureId each frame in handleFrameAvailable and is destroyed and cleared
     * in releaseOpenGL.
     */
    public void setRender(STGLRender render) {
        glRender = render;
    }




    /**
     * 准备视频编码器与输入表面
     */
    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate, int frameRate, int iFrameInterval, String outputFile){
        // A failure to build the encoder core is caught and printed, leaving mVideoEncoder null.
        // If there is no YUV SurfaceTexture either, nothing is created and handleFrameAvailable
        // keeps returning early. Otherwise the window surface targets the YUV SurfaceTexture when
        // one is set, and the encoder input surface when it is not.
        RecordLogger.i(TAG, "-----prepareEncoder()--------");
        try {
            mVideoEncoder = new RecordTextureEncoderCore(width, height, bitRate, frameRate, iFrameInterval,  outputFile,mRecordingMode,mEncodeMethod);

            mVideoEncoder.setVideoDataCallback(dataCallBack);

        } catch (Throwable e){
            e.printStackTrace();
        }
        if (mVideoEncoder == null && mYUVSurfaceTexture == null) return;

        mEglCore = new HCEglCore(sharedContext, 1);
        if (mYUVSurfaceTexture!=null){//如果是H265转码的情况
            mInputWindowSurface = new HCWindowSurface(mEglCore, new Surface(mYUVSurfaceTexture), true);
        }else{
            mInputWindowSurface = new HCWindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        }

        // The surface must be current before the program below is compiled.
        mInputWindowSurface.makeCurrent();

        mFullScreen = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_2D));

    }
    public int mEncodeMethod;

    /**
     * Also forwards the method to an existing core; the frame path reads mEncodeMethod on every
     * frame.
     */
    public void setEncodeType(int encodeMethod){
        RecordLogger.i(TAG, "RecordTextureEncoder-----setEncodeType()--------mEncodeMethod:"+encodeMethod);
        mEncodeMethod=encodeMethod;
        if (mVideoEncoder!=null)
        mVideoEncoder.setEncodeType(encodeMethod);
    }
    /**
     * Releases encoder resources.  May be called after partial / failed initialization.
     */
    public void releaseEncoder() {
        // The core is released first. Shutdown lets already queued publish tasks finish, and
        // awaitTermination waits for them without a practical limit before the queues are cleared
        // and nulled.
        RecordLogger.i(TAG, "RecordTextureEncoder-----start ****releaseEncoder()--------");
        long beginTime=System.currentTimeMillis();
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if(mEncodeExecutor!=null) {//该线程采集YUV数据发送给java层的线程
            mEncodeExecutor.shutdown();
            try {
                mEncodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEncodeExecutor=null;
        }
        if (mInputQueue!=null) {
            mInputQueue.clear();
            mInputQueue=null;
        }
        if (mOutputQueue!=null) {
            mOutputQueue.clear();
            mOutputQueue=null;
        }
        RecordLogger.i(TAG, "RecordTextureEncoder-----end ****releaseEncoder()--------coastTime:"+(System.currentTimeMillis()-beginTime));
    }

    /**
     * Releases EGL and render resources.  May be called after partial / failed initialization.
     */
    public void releaseOpenGL() {
        // The window surface and program are released before the EGL core they belong to, then the
        // render is destroyed.
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
        if (mFullScreen != null) {
            mFullScreen.release(false);
            mFullScreen = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        if (glRender != null) {
            glRender.destroy();
            glRender = null;
        }
        RecordLogger.i(TAG, "RecordTextureEncoder-----releaseOpenGLr()--------");
    }

    /**
     * Holds the encoder weakly, so a pending message does not keep it alive; messages that arrive
     * after collection are logged and ignored.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<RecordTextureEncoder> mWeakEncoder;

        public EncoderHandler(RecordTextureEncoder encoder) {
            mWeakEncoder = new WeakReference<RecordTextureEncoder>(encoder);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            RecordTextureEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                RecordLogger.e(TAG, "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.handleStartRecording((EncoderConfig) obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStopRecording();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // The low half is masked to undo sign extension, e.g. arg2=-1 contributes
                    // 0xffffffff rather than all 64 bits set.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    encoder.handleFrameAvailable((float[]) obj, timestamp);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.handleSetTexture(msg.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext) msg.obj);
                    break;
                case MSG_SET_MIRRO:
                    encoder.m_n_mirro = msg.arg1;
                    break;
                case MSG_PAUSEENCODER:
                    encoder.handlePauseEncoder();
                    break;
                case MSG_RESUMEENCODER:
                    encoder.handleResumeEncoder();
                    break;
                case MSG_RESETSURFACE:
                    encoder.resetInputWindowSurface();
                    break;
                case MSG_QUIT:
                    // Ends Looper.loop() in run(), which then clears the ready flags and the
                    // handler.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

    /**
     * 修改推流解析度
     */
    public void setHasUpdateResolution(boolean hasUpdateResolution) {
        // Read by the encoder thread on each frame; while true, frames are skipped.
        this.hasUpdateResolution = hasUpdateResolution;
    }

    /**
     * 暂停编码
     */
    public void pauseEncoder() {
        if (mHandler != null) {
            RecordLogger.i(TAG, "LiveCloud ----HCTextuteMovieEncoder-----pauseEncoder()");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PAUSEENCODER));
        }
    }

    /**
     * Frames stop at once through the flag. The stamp ring and both indices are reset; the
     * executor's index is reset by a task queued behind pending publishes, so it is not zeroed in
     * the middle of one. The core is restarted, and the window surface is then rebuilt so it wraps
     * whatever getInputSurface returns now.
     */
    private void handlePauseEncoder() {
        pauseEncoderFlag = true;
        RecordLogger.i(TAG, "LiveCloud ----HCTextuteMovieEncoder-----pauseEncoder()+pauseEncoderFlag:" + pauseEncoderFlag);
        m_n_stamp_index = 0;
        g_timestamps = null;
        g_timestamps = new long[TIME_STAMP_LEN];
        if(mVideoEncoder!=null)
        {
            mVideoEncoder.m_n_stamp_index = 0;
        }
        if (mEncodeExecutor != null) {
            mEncodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    stamp_index = 0;
                }
            });
        } else {
            stamp_index = 0;
        }

        if(mVideoEncoder!=null) {
            mVideoEncoder.restartEncoderCore();
            resetInputWindowSurface();
        }


    }

    /**
     * Acts only when both the surface and the core exist, and rebuilds on the YUV SurfaceTexture
     * when one is set. If construction throws IllegalArgumentException, mInputWindowSurface stays
     * null and frames are skipped until it is rebuilt.
     */
    public void resetInputWindowSurface() {
        if ((mInputWindowSurface != null)&&(mVideoEncoder!=null)){
            try {
                mInputWindowSurface.release();
                mInputWindowSurface = null;
                mInputWindowSurface = new HCWindowSurface(mEglCore, mYUVSurfaceTexture != null ? new Surface(mYUVSurfaceTexture) : mVideoEncoder.getInputSurface(), true);
                mInputWindowSurface.makeCurrent();
                RecordLogger.i(TAG, "LiveCloud ----HCTextuteMovieEncoder-----resetInputWindowSurface()");
            }catch (IllegalArgumentException e){
                RecordLogger.i(TAG, "LiveCloud ----HCTextuteMovieEncoder-----resetInputWindowSurface(),e:"+e.toString());
            }

        }
    }

    /**
     * 恢复编码
     */
    public void resumeEncoder() {
        if (mHandler != null) {
            RecordLogger.i(TAG, "LiveCloud ----HCTextuteMovieEncoder-----handleResumeEncoder()");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RESUMEENCODER));
        }
    }

    /**
     * Clears the pause flag on the encoder thread, so the next MSG_FRAME_AVAILABLE is drawn again.
     */
    private void handleResumeEncoder() {
        RecordLogger.i(TAG, "LiveCloud ----HCTextuteMovieEncoder-----resumeEncoder()+pauseEncoderFlag:" + pauseEncoderFlag);
        pauseEncoderFlag = false;
    }

    /**
     * Viewport origin for each frame, set by previewOptimalSize and otherwise 0.
     */
    int viewPortX=0,viewPortY=0;

    /**
     * Adjusts the config size toward 16:9 and shifts the viewport. In landscape, 1280x800 (ratio
     * 1.6) gives viewPortX = 1280-1422 = -142 and width (815*16)/9 = 1448. In portrait mode 1,
     * 720x1440 (ratio 2.0) gives viewPortX = 720-810 = -90 and width 1455/16*9 = 810. An exact
     * 16:9 ratio changes nothing.
     */
    private void previewOptimalSize() {
        if(mRecordingMode ==1) {
            float optimalSize = m_config.mHeight / (float) m_config.mWidth;
            RecordLogger.i(TAG, "----RecordTextureEncoder previewOptimalSize()----optimalSize:" + optimalSize + ",m_surface_height:" + m_config.mHeight + ",m_surface_width:" + m_config.mWidth);
            // 以16:9为基准，求取变动后长宽
            if (optimalSize > 16.0f / 9.0f) {
                viewPortX = m_config.mWidth - m_config.mHeight *9 / 16;
                viewPortY = 0;
                m_config.mWidth = (m_config.mHeight + 15) /16*9;
            } else if (optimalSize < 16.0f / 9.0f) {
                viewPortX = 0;
                RecordLogger.i(TAG, "RecordTextureEncoder----previewOptimalSize()---- m_surface_height / 16 * 9:" + m_config.mHeight /16*9 + ",m_surface_width:" + m_config.mWidth);
                viewPortY = -(m_config.mWidth-m_config.mHeight/16*9);
                m_config.mHeight = (m_config.mWidth+15) * 16 / 9;
            }
        } else {
            float optimalSize = m_config.mWidth / (float) m_config.mHeight;
            // 以16:9为基准，求取变动后长宽
            if (optimalSize > 16.0f / 9.0f) {//优化，使得显示比例为16：9
                viewPortX = 0;
                viewPortY = 0;
                m_config.mHeight = (m_config.mWidth+15) / 16 * 9;
            } else if (optimalSize < 16.0f / 9.0f) {
                viewPortX = m_config.mWidth - m_config.mHeight * 16 / 9;
                viewPortY = 0;
                m_config.mWidth = (m_config.mHeight+15) * 16 / 9;
            }
        }
        RecordLogger.i(TAG, "RecordTextureEncoder----previewOptimalSize()----m_surface_width:" + m_config.mWidth + ",m_surface_height:" + m_config.mHeight+",viewPortX:"+viewPortX+",viewPortY:"+viewPortY+",mRecordingMode:"+mRecordingMode);
    }

    /**
     * 设置h265surface 和纹理ID
     */
    public void setH265SurfaceTexture(int h265TextureId,SurfaceTexture surfaceTexture) {
        this.mYUVTextureId =h265TextureId;
        mYUVSurfaceTexture = surfaceTexture;
    }

    /**
     * Read on the encoder thread each frame when the encode method is 1.
     */
    public SurfaceTexture mYUVSurfaceTexture;
    public int mYUVTextureId;
    /**
     * Receives YUV frames from the executor and is also handed to the encoder core in
     * prepareEncoder.
     */
    public QHVCVideoDataCallBack dataCallBack;
}
