/*
 * Renders camera frames on the GL thread and hands the result to the screen and to a texture
 * encoder. onSurfaceCreated wraps a new external texture in a SurfaceTexture and passes it to the
 * callback. onSurfaceChanged sizes the viewport and rebuilds the STGLRender. Each onDrawFrame then
 * latches a camera frame and converts it to a 2D texture, optionally crops it square and runs it
 * through the filter chain. It draws the result and gives the same texture id to
 * RecordTextureEncoder. A Timer thread signals the encoder at the frame rate, and a single worker
 * thread delivers requested screen snapshots; renderLock guards the render and sharderListLock
 * guards the filter list.
 */
package com.qihoo.livecloud.recordkit.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.qihoo.filter.shader.TimedGLFilter;
import com.qihoo.filter.GLFilter;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.filter.QHVCSquareShader;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.render.util.OpenGLUtils;
import com.qihoo.livecloud.recordkit.render.util.STGLRender;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RecordSurfaceRender implements GLSurfaceView.Renderer {
    private static final String TAG = "HCCameraSurfaceRenderer";
    public static boolean isUpdateResolutionRatio;

    /**
     * Both methods are called on the GL thread with the current camera SurfaceTexture:
     * onSurfaceCreated from onSurfaceCreated and setOrientation, onSurfaceChanged from
     * onSurfaceChanged.
     */
    public interface RendererCallback {
        public void onSurfaceCreated(SurfaceTexture surfaceTexture);
        public void onSurfaceChanged(SurfaceTexture surfaceTexture);
    }

    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private HCSprite2d mRect;
    private HCDrawable2d mRectDrawable;
    /**
     * Filled with the camera SurfaceTexture's transform on every drawn frame.
     */
    private final float[] mSTMatrix = new float[16];
    private int m_scale_watch;
    private int m_scale_dectect;

    /**
     * Camera frame size, -1 until setCameraPreviewSize and again after release; onSurfaceChanged
     * may overwrite one side to make it square, and it sizes every offscreen buffer and render.
     */
    private int mIncomingWidth;
    private int mIncomingHeight;
    /**
     * Defaults are 512000 bps, 30 fps and 1; they are read only when recording starts and, for
     * fps, when the frame timer is first scheduled.
     */
    private int mIncomingBitrate = 1024 * 500;
    private int mIncomingFps = 30;
    private int mIframeInterval = 1;
    private int mRecordingMode;
    /**
     * Set when a new EGL context appears, so a running encoder is moved to it on the next frame;
     * while set, the timer task holds back frameAvailable.
     */
    private boolean m_b_need_updateegl = false;

    private RendererCallback callback;

    private STGLRender mGLRender;
    private Context mContext;
    /**
     * Set by setCameraPreviewSize; onDrawFrame draws nothing until it is true.
     */
    private boolean m_b_init = false;

    /**
     * Start as the GL surface size; previewOptimalSize may enlarge one side and they are then used
     * only as the viewport size.
     */
    int m_surface_width;
    int m_surface_height;
    private int mEncodeMethod;
    private int mEncoderQuality = 1;
    /**
     * Encoder output size, used both in EncoderConfig and as the YUV SurfaceTexture buffer size.
     */
    private int mEncoderWidth = 360;
    private int mEncoderHeight = 640;
    /**
     * Written by startEncode on any thread and read on the GL thread; once true, every frame drawn
     * while the encoder is idle tries to start recording.
     */
    private AtomicBoolean mEnabledStartEncode = new AtomicBoolean(false);

    public RecordSurfaceRender(RendererCallback callback, Context context, int recordingMode, int encodeMethod, RecordTextureEncoder textureEncoder) {
        this.callback = callback;
        this.mContext = context;
        // -1 marks that no camera texture is allocated, which deleteCameraPreviewTexture relies
        // on.
        this.mTextureId = -1;
        this.mIncomingWidth = -1;
        this.mIncomingHeight = -1;
        this.mRecordingMode = recordingMode;
        this.mEncodeMethod = encodeMethod;
        RecordLogger.i(TAG, "HCCameraSurfaceRenderer():----mRecordingMode=" + this.mRecordingMode + "---mEncodeMethod:" + mEncodeMethod);

        this.textureEncoder = textureEncoder;
    }

    public void setBitrateAndMaxFpsAndIframeInterval(int bitrate, int maxfps, int iframeInterval) {
        this.mIncomingBitrate = bitrate;
        this.mIncomingFps = maxfps;
        this.mIframeInterval = iframeInterval;

        RecordLogger.i(TAG, "setBitrateAndMaxFpsAndIframeInterval():----mIncomingBitrate=" + this.mIncomingBitrate + "---mIncomingFps:" + this.mIncomingFps + "---mIframeInterval:" + this.mIframeInterval);
    }

    public void setBitrateAndMaxFps(int bitrate, int maxfps) {
        this.mIncomingBitrate = bitrate;
        this.mIncomingFps = maxfps;
        RecordLogger.i(TAG, "setBitrateAndMaxFps():----mIncomingBitrate=" + this.mIncomingBitrate + "---mIncomingFps:" + this.mIncomingFps);
    }

    public void setBitrate(int bitrate) {
        this.mIncomingBitrate = bitrate;
        RecordLogger.i(TAG, "setBitrate()----mIncomingBitrate=" + this.mIncomingBitrate);
    }

    public void setMaxFps(int maxfps) {
        this.mIncomingFps = maxfps;
        RecordLogger.i(TAG, "---setMaxFps()---maxFps:" + maxfps);
    }

    public void setIframeInterval(int iframeInterval) {
        this.mIframeInterval = iframeInterval;
        RecordLogger.i(TAG, "---setIframeInterval()---mIframeInterval:" + this.mIframeInterval);
    }

    public void setEncodeSize(int width, int height) {
        this.mEncoderWidth = width;
        this.mEncoderHeight = height;
        RecordLogger.i(TAG, "---setEncodeSize()---width:" + this.mEncoderWidth + ", height: " + this.mEncoderHeight);
    }

    public void stopRecording() {
        RecordLogger.i(TAG, "-----stopRecording()-----");
    }

    private boolean initCameraPreviewSize = false;
    /**
     * Must run before anything is drawn, since it sets both flags onDrawFrame checks. The original
     * size is kept so that a later non-square surface can restore a side cropped for square mode.
     */
    public void setCameraPreviewSize(int width, int height, boolean isFrontCamera, int orientation) {
        initCameraPreviewSize = true;
        m_b_init = true;

        mIncomingWidth = width;
        mIncomingHeight = height;
        originalHeight = height;
        originalWidth = width;
        this.isFrontCamera = isFrontCamera;
        this.orientation = orientation;

        mIncomingSizeUpdated = true;
        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer----setCameraPreviewSize() " + "--width:" + width + "---height:" + height + "---isFrontCamera:" + isFrontCamera + "---orientation:" + orientation);
        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }

        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
    }

    /**
     * Replaces the camera texture and its SurfaceTexture and hands the new one to the callback.
     * initCameraPreviewSize is false during the swap so onDrawFrame returns early. The texture
     * calls need the GL context current, so this belongs on the GL thread.
     */
    public void setOrientation(boolean isFrontCamera, int orientation) {
        initCameraPreviewSize = false;
        deleteCameraPreviewTexture();
        mTextureId = OpenGLUtils.getExternalOESTextureID();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer---isFrontCamera:" + isFrontCamera + ",orientation:" + orientation);
        callback.onSurfaceCreated(mSurfaceTexture);


        if (mGLRender == null) {
            mGLRender = new STGLRender();
        }

        mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
        initCameraPreviewSize = true;
        this.isFrontCamera = isFrontCamera;
        this.orientation = orientation;

    }

    /**
     * Sets both mirror flags to the same value; SetIsFrontCameraAndNotify does the same without
     * logging.
     */
    public void setIsFrontCamera(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
        RecordLogger.i(TAG, "setIsFrontCamera() --b:"+b);
    }

    public void SetIsFrontCameraAndNotify(boolean b) {
        mNeedMirro = b;
        mNeedPreviewMirro = b;
    }

    public void setNeedMirro(boolean needMirro) {
        this.mNeedMirro = needMirro;
        RecordLogger.i(TAG, "setNeedMirro() --mNeedMirro:"+mNeedMirro);
    }

    public boolean isMirro(){
        return mNeedMirro;
    }

    private boolean mNeedMirro = true;
    private boolean mNeedPreviewMirro = false;
    public void setNeedPreviewMirro(boolean needPreviewMirro) {
        mNeedPreviewMirro = needPreviewMirro;
    }

    private RecordTextureEncoder textureEncoder;
    public boolean enableVideo = true;
    /**
     * Applied in list order on every frame; releaseOpenGL may set it to null, after which
     * refreshSharderList and the draw loop both skip it.
     */
    private ArrayList<GLFilter> shaderList = new ArrayList<GLFilter>();
    private Object sharderListLock = new Object();
    /**
     * Runs on the GL thread for each new EGL context. The camera buffer size comes from the
     * incoming size, which is still -1 if setCameraPreviewSize has not run.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer----onSurfaceCreated()----");

        // A context created while recording is in progress must be passed to the encoder;
        // onDrawFrame does that once and clears the flag.
        m_b_need_updateegl = true;

        mTextureId = OpenGLUtils.getExternalOESTextureID();
        RecordLogger.i(TAG, "---********onSurfaceCreated()*******");
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setDefaultBufferSize(this.mIncomingWidth, this.mIncomingHeight);

        callback.onSurfaceCreated(mSurfaceTexture);

        // Encode method 1 also gets a second external texture and SurfaceTexture, which
        // onDrawFrame hands to the encoder before recording starts.
        if(mEncodeMethod == 1) {
            mYUVFullScreen = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_EXT));
            mYUVTextureId = mYUVFullScreen.createTextureObject();
            mYUVSurfaceTexture = new SurfaceTexture(mYUVTextureId);
        }
    }

    /**
     * Whole surface size, never shrunk or padded; getOutputImage reads the screen at this size.
     */
    int screenWidth, screenHeight;
    int viewPortX = 0;
    int viewPortY = 0;
    /**
     * A square surface switches to a square frame built from the shorter camera side. With mode 1
     * and a 720x1280 camera on a 1080x1080 surface, mIncomingHeight becomes 720, so the frame is
     * 720x720 drawn at viewport 0,0. Any other shape restores the cropped side from the original
     * size, computes a 16:9 viewport and drops the square resources. In both cases the filter
     * buffers are dropped so they are rebuilt at the new size, and the render is rebuilt.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        RecordLogger.i(TAG, "===HCCameraSurfaceRenderer----onSurfaceChanged()----" + ",width:" + width + ",height:" + height + ",mIncomingWidth:" + mIncomingWidth+",mIncomingHeight:"+mIncomingHeight);
        callback.onSurfaceChanged(mSurfaceTexture);

        m_surface_width = width;
        m_surface_height = height;
        screenWidth = width;
        screenHeight = height;

        if(width == height){
            if(mRecordingMode == 1){
                mIncomingHeight = mIncomingWidth;
            }else {
                mIncomingWidth = mIncomingHeight;
            }

            squareShader = new QHVCSquareShader();
            squareShader.setRatio(originalWidth, originalHeight, mRecordingMode);
            // Created only when absent, so an existing one keeps the size it was built with.
            if(squareFrameBuffers == null){
                squareFrameBuffers = new GLTextureFrameBuffers(1, mIncomingWidth, mIncomingHeight);
            }

            if(frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }

            viewPortX = 0;
            viewPortY = 0;
        }else {
            if(mRecordingMode == 1){
                mIncomingHeight = originalHeight;
            }else {
                mIncomingWidth = originalWidth;
            }

            previewOptimalSize();
            if(squareShader != null) {
                squareShader.releaseShader();
                squareShader = null;
            }

            if(squareFrameBuffers != null) {
                squareFrameBuffers.release();
                squareFrameBuffers = null;
            }
        }
        if(frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }

        // onDrawFrame uses mGLRender under this lock, so it never sees the render half destroyed.
        synchronized (renderLock) {

            if (mGLRender != null) {
                mGLRender.destroyResizeFrameBuffers();
                mGLRender.destroy();
                mGLRender = null;
            }
            mGLRender = new STGLRender();
            mGLRender.adjustTextureBuffer(orientation, isFrontCamera);
            // Vertex layout comes from the viewport size against the frame size, so it must follow
            // the size changes above.
            mGLRender.calculateVertexBuffer(m_surface_width, m_surface_height, mIncomingWidth, mIncomingHeight);
            mGLRender.init(mIncomingWidth, mIncomingHeight);
            RecordLogger.i(TAG, "===HCCameraSurfaceRenderer---onSurfaceChanged mGLRender() create---" +
                      " \nm_surface_width:" + m_surface_width + ",m_surface_height:" + m_surface_height + "mIncomingWidth:" + mIncomingWidth + ",mIncomingHeight:" + mIncomingHeight +
                    "，isFrontCamera:"+isFrontCamera);

            // Restarts saveFrame numbering for the new surface.
            index = 0;
        }
    }

    public Object renderLock = new Object();

    // Fits the viewport to a 16:9 area, offsetting it when the surface ratio differs
    private void previewOptimalSize(){
        float optimalSize = 0;

        // Mode 1 compares height over width with 16:9; an exact 16:9 ratio leaves sizes and
        // offsets as they were.
        if(mRecordingMode == 1) {
            optimalSize = (float) m_surface_height / (float) m_surface_width;
            RecordLogger.i(TAG, "----previewOptimalSize()----optimalSize:" + optimalSize+",m_surface_height:"+m_surface_height+",m_surface_width:"+m_surface_width);
            // Surface 1080x2340: ratio 2.17; viewPortX = 1080 - 2340*9/16 = -236 and width =
            // (2340+15)/16*9 = 1323, so the viewport overflows the left edge.
            if(optimalSize > (float) 16 / (float) 9){
                viewPortX = m_surface_width - m_surface_height * 9 / 16;
                viewPortY = 0;
                m_surface_width = (m_surface_height + 15) / 16 * 9;
            }else if(optimalSize < (float) 16 / (float) 9){
                viewPortX = 0;
                RecordLogger.i(TAG, "----previewOptimalSize()---- m_surface_height / 16 * 9:" + m_surface_height / 16 * 9+",m_surface_width:"+m_surface_width);
                viewPortY = -(m_surface_width - m_surface_height / 16 * 9);
                m_surface_height = (m_surface_width + 15) * 16 / 9;
            }
        }else {
            optimalSize = (float) m_surface_width / (float) m_surface_height;
            // Surface 2340x1080: height becomes (2340+15)/16*9 = 1323 at offset 0,0.
            if(optimalSize > (float) 16 / (float) 9){
                viewPortX = 0;
                viewPortY = 0;
                m_surface_height = (m_surface_width + 15) / 16 * 9;
            }else if(optimalSize < (float) 16 / (float) 9){
                viewPortX = m_surface_width - m_surface_height * 16 / 9;
                viewPortY = 0;
                m_surface_width = (m_surface_height + 15) * 16 / 9;
            }
        }

        RecordLogger.i(TAG, "----previewOptimalSize()----m_surface_width:"+m_surface_width+",m_surface_height:"+m_surface_height+",viewPortX:"+viewPortX+",viewPortY:"+viewPortY+",mRecordingMode:"+mRecordingMode);

    }

    HCTexture2dProgram mTextureProgram;
    /**
     * Created only for encode method 1, together with mYUVTextureId and mYUVSurfaceTexture.
     */
    public HCFullFrameRect mYUVFullScreen;

    public SurfaceTexture mYUVSurfaceTexture;
    public int mYUVTextureId;
    /**
     * Non-null only while the surface is square; its presence turns on the square pass in
     * onDrawFrame.
     */
    QHVCSquareShader squareShader;
    GLTextureFrameBuffers squareFrameBuffers;
    /**
     * Two textures at the incoming size for the filter chain, created on first use and dropped on
     * every surface change.
     */
    private GLTextureFrameBuffers frameBuffer;
    /**
     * Last facing and orientation given, applied to every STGLRender built later.
     */
    boolean isFrontCamera;
    private int orientation;
    /**
     * Camera size as set, before any square adjustment.
     */
    private int originalWidth;
    private int originalHeight;
    private boolean mIncomingSizeUpdated;
    /**
     * Returns early until a SurfaceTexture exists, the preview size is set and an encoder is
     * present. The whole frame runs under the encoder's paint_lock, so no other holder of that
     * lock runs mid-frame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        if(mSurfaceTexture == null || !initCameraPreviewSize || textureEncoder == null){
            return;
        }

        GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);

        RecordLogger.i(TAG, "===RecordSurfaceRender glViewport()----" + "m_surface_width:" + m_surface_width + ",m_surface_height:" + m_surface_height + ",viewPortX:" + viewPortX + ",viewPortY:" + viewPortY+",mRecordingMode:"+mRecordingMode);

        synchronized (textureEncoder.paint_lock) {

            // Latches the newest camera image into mTextureId; this needs the GL context current.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSTMatrix);

            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

            // While idle, the encoder gets the YUV texture with the encoder size on every frame.
            // Once startEncode was called, it gets its own STGLRender built like the screen one,
            // plus the current EGL context. setDefaultBufferSize needs API 15 or later.
            if (!textureEncoder.isRecording()) {

                if(mYUVSurfaceTexture != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        mYUVSurfaceTexture.setDefaultBufferSize(mEncoderWidth, mEncoderHeight);
                    }
                    textureEncoder.setH265SurfaceTexture(mYUVTextureId, mYUVSurfaceTexture);
                }

                if(mEnabledStartEncode.get()) {
                    STGLRender renderEGL = new STGLRender();
                    renderEGL.adjustTextureBuffer(orientation, isFrontCamera);
                    renderEGL.calculateVertexBuffer(m_surface_width, m_surface_height, mIncomingWidth, mIncomingHeight);
                    renderEGL.init(mIncomingWidth, mIncomingHeight);

                    textureEncoder.setRender(renderEGL);
                    RecordLogger.i(TAG, "===RecordSurfaceRender----textureEncoder.startRecording--------");
                    textureEncoder.startRecording(new RecordTextureEncoder.EncoderConfig(null, this.mEncoderWidth, this.mEncoderHeight, this.mIncomingBitrate, this.mIncomingFps, this.mIframeInterval, EGL14.eglGetCurrentContext(), this.mIncomingWidth, this.mIncomingHeight, m_scale_dectect, false), this.mRecordingMode);
                }
                // A new recording already received the current context, so no update is pending.
                m_b_need_updateegl = false;

            } else if (this.m_b_need_updateegl) {
                textureEncoder.updateSharedContext(EGL14.eglGetCurrentContext());
                this.m_b_need_updateegl = false;
            }

            if (m_b_init) {

                int previewTexture = 0;
                synchronized (renderLock){
                    // preProcess turns the external camera texture into a texture id that every
                    // later stage reads.
                    previewTexture = mGLRender.preProcess(mTextureId, null);
                }
                if(squareShader != null){
                    RecordLogger.i(TAG, "===HCCameraSurfaceRenderer----onDrawFrame()----squareShader");
                    // The square pass renders into the one-texture buffer, whose texture then
                    // becomes the input for the filters.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, squareFrameBuffers.getFrameBuffers()[0]);
                    squareShader.onDraw(previewTexture, 0,0, mIncomingWidth, mIncomingHeight, squareFrameBuffers.getFrameBufferTextures()[0]);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    previewTexture = squareFrameBuffers.getFrameBufferTextures()[0];
                }
                // The offscreen passes are given 0,0 and the incoming size, so the screen viewport
                // is restored before the screen draw.
                GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);

                synchronized (sharderListLock) {
                    int filterCount = shaderList != null ? shaderList.size() : 0;
                    // With three filters: pass 0 reads the camera texture and writes buffer 0,
                    // pass 1 reads buffer 0 and writes buffer 1, and pass 2 writes buffer 0 again.
                    // No pass writes the texture it reads.
                    if (shaderList != null && filterCount > 0) {
                        if(frameBuffer == null){
                            frameBuffer = new GLTextureFrameBuffers(2, mIncomingWidth, mIncomingHeight);
                        }
                        // Filters ping-pong between two frame buffers
                        for (int i = 0; i < shaderList.size(); i++) {
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getFrameBuffers()[i % 2]);
                            if(shaderList.get(i) instanceof TimedGLFilter){
                                TimedGLFilter timedGLFilter = (TimedGLFilter)shaderList.get(i);
                                // Start time is stamped on first use; current time is refreshed
                                // each frame, both from elapsedRealtime so sleep is counted.
                                if (timedGLFilter.getStartTime() == 0) {
                                    timedGLFilter.setStartTime(SystemClock.elapsedRealtime());
                                }
                                timedGLFilter.setCurrentTime(SystemClock.elapsedRealtime());
                            }
                            shaderList.get(i).onDraw(previewTexture, 0,0, mIncomingWidth, mIncomingHeight, frameBuffer.getFrameBufferTextures()[i % 2]);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            previewTexture = frameBuffer.getFrameBufferTextures()[i % 2];
                            RecordLogger.i(TAG, "===HCCameraSurfaceRenderer----previewTexture:"+previewTexture);
                        }
                    }
                }


                GLES20.glViewport(viewPortX, viewPortY, m_surface_width, m_surface_height);
                synchronized (renderLock){
                    // The screen and the encoder get the same final texture, so recordings include
                    // the square crop and filters.
                    mGLRender.onDrawFrame(previewTexture);
                }
                textureEncoder.setTextureId(previewTexture);

                // Runs after the screen draw, so a snapshot reads the finished image from the
                // default framebuffer.
                this.getOutputImage();
                // The timer starts with the first drawn frame; later calls do nothing while the
                // task exists.
                initControlFramAvailableFPSTimer();

            }
        }
    }

    public void releaseTexture(){
    }



    long brivateCountTime;

    long tempBrivateContTime;
    long oldBrivateCountTime;
    /**
     * Logs the milliseconds between successive calls; the first call only stores the time.
     */
    private void testSpeed() {
        if (brivateCountTime == 0) {
            brivateCountTime = System.currentTimeMillis();
            oldBrivateCountTime = brivateCountTime;

        } else {
            tempBrivateContTime = System.currentTimeMillis();
            long coastTime=0;
            coastTime = tempBrivateContTime - oldBrivateCountTime;
            if (coastTime > 0) {
                long speed=0;
                speed = 1000 / coastTime;

                RecordLogger.i(TAG, "-----------coastTime-------:" + coastTime);
            }
            oldBrivateCountTime = tempBrivateContTime;
        }

    }

    private Timer mFPSTimer;
    private TimerTask mFPSTimerTask;
    /**
     * The task runs on the Timer thread and signals the encoder only while it records and no
     * context switch is pending. For method 0 the period is 1000/fps, truncated, times
     * recordspeed: 30 fps gives 33 ms and 33*2.0 = 66 ms. Other methods use a fixed 33 ms, and
     * every schedule starts after 30 ms.
     */
    private synchronized void initControlFramAvailableFPSTimer() {
        if(mFPSTimer == null) {
            mFPSTimer = new Timer();
        }
        if(mFPSTimerTask == null) {
            mFPSTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (textureEncoder != null && textureEncoder.isRecording() && !m_b_need_updateegl) {
                        textureEncoder.frameAvailable(mSurfaceTexture);
                    }
                }
            };
            if(mIncomingFps > 0 && this.mEncodeMethod == 0) {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30, (long) (1000 / mIncomingFps * recordspeed));
            }else {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 30, 33);
            }
        }
    }

    /**
     * Multiplies the timer period for method 0, so 2.0 halves the frameAvailable rate.
     */
    private float recordspeed = 1.0f;
    /**
     * A cancelled Timer cannot be rescheduled, so a changed speed cancels the timer and builds a
     * new one; only method 0 reschedules, as only its period uses the speed.
     */
    public synchronized void setRecordSpeed(float recordspeed){
        if(this.recordspeed != recordspeed) {
            this.recordspeed = recordspeed;
            if(this.mEncodeMethod == 0) {
                unInitTimer();
                initControlFramAvailableFPSTimer();
            }
        }
    }

    /**
     * Recording begins on the first frame drawn while the encoder is idle.
     */
    public void startEncode(){
        mEnabledStartEncode.set(true);
    }

    /**
     * One thread keeps snapshot callbacks in request order and off the GL thread; release shuts it
     * down and sets it to null, after which captures skip the callback.
     */
    public ExecutorService savePicThreadPool = Executors.newSingleThreadExecutor();
    private QHVCOutputImageCallBack mOutputImageCallBack;
    public void setOutputImageDataCallBack(QHVCOutputImageCallBack qhvcOutputImageCallBack){
        this.mOutputImageCallBack = qhvcOutputImageCallBack;
    }

    private AtomicBoolean mNeedCapture = new AtomicBoolean(false);
    public void setNeedCapture(){
        mNeedCapture.set(true);
    }

    byte[] buffer = null;
    public long savePicTimeStamp;
    /**
     * Captures at most once per 800 ms, and a request stays pending until a read happens. The
     * buffer is allocated at screen size and reused while that size stays. A callback that keeps
     * the array must copy it before the next capture overwrites it.
     */
    public void getOutputImage(){
        if(mNeedCapture.get()) {
            // savePicTimeStamp starts at 0, so the first request captures at once; a request 500
            // ms after a capture stays set until a frame more than 800 ms after it.
            if(System.currentTimeMillis() - savePicTimeStamp <= 800){
                return;
            }else {
                savePicTimeStamp = System.currentTimeMillis();
            }
            // A 1080x2340 screen needs 1080*2340*4 = 10,108,800 bytes.
            if (buffer == null || buffer.length != screenWidth * screenHeight * 4) {
                buffer = new byte[screenWidth * screenHeight * 4];
            }
            final ByteBuffer buf = ByteBuffer.wrap(buffer);
            // Reads RGBA from the framebuffer bound at that moment, starting at the lower-left
            // corner as glReadPixels does.
            GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

            if (mOutputImageCallBack != null && savePicThreadPool != null) {
                savePicThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        mOutputImageCallBack.onOutputImage(buf.array(), 1, screenWidth, screenHeight);
                        RecordLogger.i(TAG, "----getOutputImage()----m_surface_width:" + m_surface_width + "----m_surface_height:" + m_surface_height);
                    }
                });

            }
            // Cleared whether or not a callback was run, so each request yields at most one read.
            mNeedCapture.set(false);
        }
    }

    /**
     * onDrawFrame passes this texture to the encoder with mYUVTextureId while the encoder is idle.
     */
    public void setSharedSurfaceTexture(SurfaceTexture surfaceTexture) {
        mYUVSurfaceTexture = surfaceTexture;
    }

    /**
     * Holds the same lock as the draw loop, so the chain is never swapped mid-frame. Every filter
     * in the current list, and the extra shader, has releaseShader called before the new filters
     * are copied in.
     */
    public void refreshSharderList(ArrayList<GLFilter> shaderList, GLFilter shader) {
        synchronized (sharderListLock) {
            if(shader != null) {
                shader.releaseShader();
            }
            if (this.shaderList != null) {

                for(GLFilter filter : this.shaderList){
                    filter.releaseShader();
                }

                this.shaderList.clear();
                this.shaderList.addAll(shaderList);
                RecordLogger.i(TAG, "----refreshSharderList()----shaderList:"+shaderList.size());
            }
        }
    }

    /**
     * Stops the frame timer and the snapshot thread and resets the incoming size to -1; GL objects
     * are left to releaseOpenGL.
     */
    public void release() {
        RecordLogger.i(TAG, "RecordSurfaceRender ---release()---");
        unInitTimer();
        if (savePicThreadPool != null) {
            savePicThreadPool.shutdownNow();
            savePicThreadPool = null;
        }
        this.mIncomingHeight = -1;
        this.mIncomingWidth = -1;
    }

    /**
     * Frees the GL side. The filter list becomes null only when it held filters, which turns off
     * later refreshSharderList calls; an empty list stays.
     */
    public void releaseOpenGL(){
        if(mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mGLRender != null) {
            mGLRender.destroy();
            mGLRender = null;
        }
        if(mTextureProgram != null){
            mTextureProgram.release();
            mTextureProgram = null;
        }
        synchronized (sharderListLock) {
            if (shaderList != null && shaderList.size() > 0) {

                for(GLFilter filter : this.shaderList){
                    filter.releaseShader();
                }
                this.shaderList.clear();
                shaderList = null;
            }
            if(frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }
        }

        if(squareShader != null) {
            squareShader.releaseShader();
            squareShader = null;
        }
        if(squareFrameBuffers != null) {
            squareFrameBuffers.release();
            squareFrameBuffers = null;
        }
    }

    /**
     * Cancels both objects and clears them so initControlFramAvailableFPSTimer builds fresh ones.
     */
    private void unInitTimer() {
        if (mFPSTimer != null) {
            mFPSTimer.cancel();
            mFPSTimer = null;
        }
        if (mFPSTimerTask != null) {
            mFPSTimerTask.cancel();
            mFPSTimerTask = null;
        }
    }

    /**
     * Deletes the camera texture if one exists and leaves the -1 marker either way.
     */
    private void deleteCameraPreviewTexture() {
        if (mTextureId != -1) {
            int[] textures = new int[1];
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        mTextureId = -1;
    }

    /**
     * Call counter for saveFrame, reset by onSurfaceChanged.
     */
    int index = 0;
    /**
     * Writes a PNG of the current framebuffer on calls 0, 10, ... 100, eleven files in all. At 110
     * it returns before the increment, so no further files are written. FileOutputStream throws if
     * the Camera2_TEST directory does not exist.
     */
    public void saveFrame() throws IOException {
        if(index % 10 == 0) {
            if(index > 100){
                return;
            }
            String filename = new File(Environment.getExternalStorageDirectory() + File.separator + "Camera2_TEST", index + ".png").toString();
            BufferedOutputStream bos = null;
            try {

                int width = m_surface_width;
                int height = m_surface_height;
                ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
                buf.order(ByteOrder.LITTLE_ENDIAN);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                HCGlUtil.checkGlError("glReadPixels");
                buf.rewind();
                bos = new BufferedOutputStream(new FileOutputStream(filename));
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buf);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
                bmp.recycle();
            } finally {
                if (bos != null) bos.close();
            }
            Log.i("TAG", "savePic" + index);
        }
        index++;
    }
}
