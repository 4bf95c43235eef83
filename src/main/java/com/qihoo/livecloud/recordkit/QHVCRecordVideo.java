/*
 * Runs an Android camera-to-file recording pipeline. It opens a Camera and streams its preview
 * into a GL renderer, which applies an ordered filter list and drives a texture encoder; encoded
 * or YUV frames then get recording timestamps and go to a native recorder. The expected call order
 * is initVideoConfing and setDisplayPreview, then startPreview, setRecordSavePath,
 * startRecord/stopRecord, joinAllSegment and release. Record start/stop, camera switching, the
 * native encode-method call and joining run in order on one single-thread executor, and start_lock
 * keeps those tasks and the encoder callbacks from interleaving. Renderer changes go to the GL
 * thread through queueEvent, one Timer requests renders at the configured fps, and another reports
 * progress.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.filter.GLFilter;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.camera.CameraHelper;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.recordkit.render.RecordSurfaceRender;
import com.qihoo.livecloud.recordkit.render.RecordTextureEncoder;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class QHVCRecordVideo {
    private String TAG = "QHVCRecordVideo";
    
    /**
     * Starts on the front camera; switchCameraFacing toggles it, and resetCamera turns any value
     * other than front into back.
     */
    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;

    // 前后摄像头预览宽高要对等
    private int previewWidth = 720;
    /**
     * These are the requested preview dimensions. resetCamera accepts them only if the camera
     * lists a size whose long and short sides match, and then sets the preview as (long, short),
     * which is 1280x720 with these defaults.
     */
    private int previewHeight = 1280;
    /**
     * Holds the Parameters object last applied by resetCamera. Flash and exposure changes edit
     * this cached copy and push it back to the camera, while zoom reads fresh parameters from the
     * camera each time.
     */
    protected Camera.Parameters cameraParameters = null;
    /**
     * Makes startPreview one-shot. Nothing in this class clears the flag, so a second startPreview
     * neither reopens the camera nor builds a second renderer.
     */
    private boolean isStartPreview = false;
    /**
     * 0 asks for hardware encoding. setEncodeMethod and initSurfaceRenderer rewrite 0 to 1 when
     * isSupportHardwareCoding is false.
     */
    protected int mEncodeMethod = 0;

    //shader列表
    private              ArrayList<GLFilter> shaderList = new ArrayList<>();

    private Context mContext;

    private NativeRecord nativeRecord;
    /**
     * Set from createRecordNative by the constructors that build their own NativeRecord; it stays
     * -1 when a NativeRecord is passed in.
     */
    private long recordNativeHanle = -1;
    private String videoPath = "/sdcard/shoot";
    /**
     * Both defaults are replaced by setRecordSavePath. startRecord hands them to the native
     * recorder only when the record type is 1.
     */
    private String videoSegmentFolder = "/sdcard/shoot";

    /**
     * A single thread, so queued tasks run one at a time in submission order. For example, a
     * stopRecord queued after startRecord always sees the start completed. release shuts it down
     * and sets it to null, which turns later queued operations into no-ops.
     */
    private ExecutorService workThreadPoolExecutor;

    /**
     * Held by the start and stop tasks and by both encoder frame callbacks. This way no frame is
     * timestamped or sent while recording is being switched on or off, and startRecordTime and
     * temPts change consistently.
     */
    public final Object start_lock = new Object();
    public byte[] sps_pps = null;
    public int sps_ppsLengh = 0;
    /**
     * Gates whether encoded and YUV frames reach the native recorder. startRecord opens it, and
     * stopRecord or a failed native send closes it.
     */
    public AtomicBoolean isVideoDataStartTrans = new AtomicBoolean(false);
    /**
     * Divides frame timestamps and frame durations. setRecordSpeed only stores positive values.
     */
    public float recordSpeed = 1.0f;
    /**
     * Receives the return value of startNativeReocord and is passed back in onstart, onProcess and
     * onStop.
     */
    public int recordId = -1;

    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE. That choice decides how the preview size
     * is matched and whether the display rotation is 0 or 90 degrees.
     */
    private int orientation;
    private QHVCVideoDataCallBack recordDataCallBack;

    private GLSurfaceView mGlSurfaceView;
    private RecordTextureEncoder mRecordTextureEncoder;
    private QHVCOutputImageCallBack mOutputImageCallBack;
    private RecordSurfaceRender mRecordSurfaceRenderer;

    private Camera mCamera;
    private CameraHelper mCameraHelper;

    private static long brivateCountTime;
    private static long oldBrivateCountTime;
    /**
     * These static timestamps exist only to log the gap between encoded frames as a frame rate.
     * Being static, they are shared by every instance and are not reset between recordings.
     */
    private static long tempBrivateContTime;

    /**
     * When true, setCameraFocusMode prefers FOCUS_MODE_AUTO. Because matching uses contains,
     * "SM-N9008" also matches "SM-N900" in the first test and sets true; the second test runs
     * afterwards and sets it back to false.
     */
    public static boolean bAutoFocus = false;

    static {
        if (Build.MODEL.contains("GT-I9505") || Build.MODEL.contains("GT-I9506")
                || Build.MODEL.contains("GT-I9500") || Build.MODEL.contains("SGH-I337")
                || Build.MODEL.contains("SGH-M919") || Build.MODEL.contains("SCH-I545")
                || Build.MODEL.contains("SPH-L720") || Build.MODEL.contains("GT-I9508")
                || Build.MODEL.contains("SHV-E300") || Build.MODEL.contains("SCH-R970")
                || Build.MODEL.contains("SM-N900") || Build.MODEL.contains("LG-D801")) {
            bAutoFocus = true;
        }
        if (Build.MODEL.contains("SM-N9008")) {
            bAutoFocus = false;
        }
    }


    /**
     * Wall-clock milliseconds of the first accepted frame of the current recording, where 0 means
     * no frame has been taken yet. The progress timer stays silent while it is 0, and stopRecord
     * resets it.
     */
    public long startRecordTime;
    private QHVCRecordCallBack recordCallBack;

    private Timer mFPSTimer;
    private TimerTask mFPSTimerTask;

    private Timer mCallBackTimer;
    private TimerTask mCallBackTimerTask;
    /**
     * Set by initVideoConfing. initSurfaceRenderer reads it without a null check, and the renderer
     * callback builds a default only when it is still null at surface creation.
     */
    private QHVCVideoRecordConfig videoRecordConfig;

    private QHVCRecordQOSStats qosStats;

    /**
     * Optional statistics sink; while it is null, the photo and segment reports are skipped.
     */
    public void setQosStats(QHVCRecordQOSStats qosStats) {
        this.qosStats = qosStats;
    }

    /**
     * Creates its own native recorder with createRecordNative(1) and the worker thread that
     * serialises record operations.
     */
    public QHVCRecordVideo(Context context) {
        this.mContext = context;
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(1);
        workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Uses the given NativeRecord as is and calls no createRecordNative, so recordNativeHanle
     * stays -1.
     */
    public QHVCRecordVideo(Context context, NativeRecord nativeRecord) {
        this.mContext = context;
        this.nativeRecord = nativeRecord;
        workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Same as the first constructor, but the given segments are passed to native creation.
     */
    public QHVCRecordVideo(Context context, SegmentInfo[] segs){
        this.mContext = context;
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(1, segs);
        workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Must come before startPreview to take effect. The renderer is built with this value, and
     * resetCamera reads it to pick the preview size match and the display rotation.
     */
    public void setOrientation(int orientation) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setOrientation()----orientation:"
                + orientation);
        this.orientation=orientation;
    }

    public void setEncodeMethod(final int encodeMethod) {
        // The mode is settled at once on the calling thread; only the native call runs on the
        // single worker thread, in order with later startRecord/stopRecord calls.
        mEncodeMethod = encodeMethod;
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setEncodeMethod()----mEncodeMethod:"
                + mEncodeMethod);
        // For example, a request for 0 on an API 19 device fails isSupportBuildVersion, so 1 is
        // stored and sent to native instead.
        if(mEncodeMethod == 0) {
            // hardware encoding unavailable on this device, fall back
            if(!isSupportHardwareCoding()) {
                mEncodeMethod = 1;
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setEncodeMethod()----no supportHardware:"
                        + mEncodeMethod);
            }
        }
        final int method = mEncodeMethod;
        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeRecord.setEncodeMethod(method);
            }
        });
    }

    /**
     * Hardware coding needs all three: an SDK above KitKat, a model not on the block set, and a
     * non-zero hardware-encode setting from GPWebrtcSettings.
     */
    public static boolean isSupportHardwareCoding(){
        int enableHwEncode = GPWebrtcSettings.getInstance().getEnableLiveHwEncodeH264();
        return isSupportBuildVersion() && isSupportModel() && enableHwEncode != 0;
    }

    private static boolean isSupportBuildVersion(){
        // The test is strict, so API 19 (KitKat) itself counts as unsupported.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /**
     * The block set is rebuilt on each call and matches the whole model string exactly, unlike the
     * substring checks in the static block.
     */
    private static boolean isSupportModel(){
        String model = Build.MODEL;
        Set<String> blackSet = new HashSet<>();
        blackSet.add("Coolpad 8702D");
        return !blackSet.contains(model);
    }

    public int getEncodeMethod() {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----getEncodeMethod()----mEncodeMethod:"
                + mEncodeMethod);
        return mEncodeMethod;
    }

    public int getOrientation() {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----getOrientation()----orientation:"
                + orientation);
        return  orientation ;
    }

    /**
     * Values of zero or below are ignored. The result is 0 either way, and a positive speed
     * reaches the renderer only if one already exists, though a later renderer picks up the stored
     * field.
     */
    public int setRecordSpeed(float recordSpeed ,int speedMode){
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setRecordSpeed()----recordSpeed:" + recordSpeed
        + ",speedMode:" + speedMode);
        if (recordSpeed > 0){
            this.recordSpeed = recordSpeed;
            if (mRecordSurfaceRenderer != null){
                mRecordSurfaceRenderer.setRecordSpeed(recordSpeed);
            }
            if (nativeRecord != null){
                nativeRecord.setSpeed(recordSpeed,speedMode);
            }
        }
        return 0;
    }

    /**
     * value scales the camera's maximum compensation and is truncated by the int cast, so max 12
     * with value 0.55 gives 6, and a negative value gives negative compensation. It does nothing
     * until a camera is open.
     */
    public int setCameraExposure(float value){
        if (mCamera != null && cameraParameters != null){
            int max =  mCamera.getParameters().getMaxExposureCompensation();
            cameraParameters.setExposureCompensation((int) (max*value));
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordVideo-----setCameraExposure()----max:"
                    + max + ",value:"+ value+",value*max:" + max*value);
            mCamera.setParameters(cameraParameters);
        }
        return 0;
    }

    /**
     * Queries the hardware directly, so it works whether or not a camera is open.
     */
    public boolean isSupportedCamerasFacingFront(){
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i=0; i<numberOfCameras; i++){
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----isSupportedCamerasFacingFront()");
                return true;
            }
        }
        return false;
    }

    /**
     * Only records the choice; it takes effect at the next resetCamera, such as the one run by
     * startPreview.
     */
    public void setCameraFacing(int cameraType) {
        this.mCurrentCameraType = cameraType;
        RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----setCameraFacing---mCurrentCameraType：" + this.mCurrentCameraType );
    }

    /**
     * The field flips at once, while the camera reopen runs on the worker thread. After release
     * the executor is null, so only the field changes.
     */
    public int switchCameraFacing(){
        if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT){
            mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
        }else {
            mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----switchCameraFacing---mCurrentCameraType：" + mCurrentCameraType );
        if (workThreadPoolExecutor != null){
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    resetCamera();
                }
            });
        }
        return 0;
    }

    public boolean isUseFrontCamera() {
        return mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Needs an open camera and cached parameters. Support is judged by FLASH_MODE_ON being listed
     * among the flash modes.
     */
    public boolean isSupportedFlashLight(){
        if (mCamera != null &&cameraParameters != null ){
            List<String> flashModes = cameraParameters.getSupportedFlashModes();
            if (flashModes == null || flashModes.size() == 0) {
                RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                        + "----SupportedFlashLight " +" false 0");
                return false;
            }
            return flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
        }
        RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                 + "----SupportedFlashLight " +" false");
        return false;
    }

    /**
     * True only when flash is supported and the cached parameters already hold torch mode, so it
     * reflects the last openFlashLight rather than a fresh camera query.
     */
    public boolean isFlashLightOpen(){
        if (isSupportedFlashLight() && Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode())) {
            RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                    + "----isFlashLightOpen() "+ " true");
            return true;
        }
        RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----isFlashLightOpen() "+ " false");
        return false;
    }

    /**
     * Returns 1 when the mode was applied, and -1 when flash is unsupported or the camera rejects
     * the parameters.
     */
    public int openFlashLight(Boolean isOpen){
        try {
            if (isSupportedFlashLight()){
                if(isOpen) {
                    RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                            + "----openFlashLight()"+ "  FLASH_MODE_ON");
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                            + "----openFlashLight()"+ "  FLASH_MODE_OFF");
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                mCamera.setParameters(cameraParameters);
            }else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 1;
    }

    public boolean isSupporteZoom(){
        boolean isSupported =  false;
        if (mCamera != null && cameraParameters != null) {
            isSupported =  cameraParameters.isZoomSupported();
        }
        RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----isSupporteZoom()"+ "  isZoomSupported:" + isSupported);
        return isSupported;
    }

    /**
     * Returns -1 when no camera is open; otherwise it reads the maximum from fresh camera
     * parameters.
     */
    public int getCameraMaxZoom(){
        int maxZoom = -1;
        if (mCamera != null && cameraParameters != null) {
            maxZoom =  mCamera.getParameters().getMaxZoom();
        }
        RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----getCameraMaxZoom()"+ "  maxZoom:" +maxZoom);
        return maxZoom;
    }

    /**
     * Clamps the value into range before applying it: with a maximum of 30, 45 becomes 30 and -5
     * becomes 0. Any camera exception is swallowed and reported as false.
     */
    public boolean setZoom(int value){
        try {
            if (isSupporteZoom()) {
                if (value < 0)
                    value = 0;
                else if (value > mCamera.getParameters().getMaxZoom())
                    value = mCamera.getParameters().getMaxZoom();

                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setZoom(value);
                RecordLogger.d(TAG,"LiveCloud-----QHVCRecordVideo"
                        + "----setZoom()"+ "  value:" + value);
                mCamera.setParameters(parameters);
                return true;
            }
        } catch (Exception e){
        }
        return false;
    }

    /**
     * Only stores the config. initSurfaceRenderer dereferences it, so it must be set before
     * startPreview, and stopRecord reads its fps.
     */
    public int initVideoConfing(QHVCVideoRecordConfig videoConfig){
        this.videoRecordConfig = videoConfig;
        return 0;
    }

    public void  prepare(){
        if (nativeRecord != null){
            nativeRecord.setNativeRecordConfig();
        }
    }

    /**
     * The GLES 2 context version must be set before setRenderer, which initSurfaceRenderer calls
     * later, because GLSurfaceView only honours it before a renderer is attached.
     */
    public void setDisplayPreview(QHVCRecordSurfaceView glSurfaceView){
        RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----setDisplayPreview()----------");
        this.mGlSurfaceView = glSurfaceView;
        this.mGlSurfaceView.setEGLContextClientVersion(2);
    }

    public void setVideoDataCallBack(QHVCVideoDataCallBack callBack){
        RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----setVideoDataCallBack()----------");
        this.recordDataCallBack = callBack;
    }

    /**
     * The callback is kept in a field so a renderer created later by initSurfaceRenderer also
     * receives it.
     */
    public void setOutputImageDataCallBack(QHVCOutputImageCallBack callBack){
        this.mOutputImageCallBack = callBack;
        if (mRecordSurfaceRenderer != null){
            RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo"
                    + "----setOutputImageDataCallBack()----------");
            mRecordSurfaceRenderer.setOutputImageDataCallBack(mOutputImageCallBack);
        }
    }

    /**
     * Only flags the renderer to capture on a later frame; the image arrives through the
     * output-image callback. QoS records the view size when statistics are set.
     */
    public void getOutputImage(){
        if (mRecordSurfaceRenderer != null){
            RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo"
                    + "----getOutputImage()----------");
            mRecordSurfaceRenderer.setNeedCapture();
            if (qosStats != null && mGlSurfaceView != null) {
                qosStats.dotRecordPhoto(mGlSurfaceView.getWidth(), mGlSurfaceView.getHeight(), "RGBA");
            }
        }
    }

    /**
     * The camera is opened before the renderer is built, because the renderer's onSurfaceCreated
     * attaches the already-open camera to its SurfaceTexture. The flag is set even if opening the
     * camera failed.
     */
    public int startPreview(){
        RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----startPreview()----------");
        if (!isStartPreview) {
            resetCamera();
            initSurfaceRenderer();
        }
        isStartPreview = true;
        return 0;
    }
    
    /**
     * For record type 1, each call adds a fresh subfolder, so "/x/seg" becomes
     * "/x/seg/temp_<current millis>". Directories are created now, but the native recorder
     * receives the paths only in startRecord.
     */
    public void setRecordSavePath(String videoPath, String videoSegmentFolder ,QHVCRecordCallBack callback){
        this.videoPath = videoPath;
        this.videoSegmentFolder = videoSegmentFolder;
        this.recordCallBack = callback;
        RecordLogger.i(TAG,"LiveCloud-----QHVCRecordVideo"
                + "----setRecordSavePath()----------"+ "videoPath:"+ videoPath + "-----videoSegmentFolder:"+videoSegmentFolder);
        if (nativeRecord.getRecordType() == 1){
            this.videoSegmentFolder = videoSegmentFolder + "/temp_" + System.currentTimeMillis();
        }
        FileUtils.createDir(this.videoSegmentFolder);
        FileUtils.makeParentFile(videoPath);
    }


    /**
     * Returns 0 at once; the real outcome arrives later through onstart with the native result.
     * Everything runs on the worker thread under start_lock, so encoder callbacks wait until the
     * start finishes.
     */
    public int startRecord(){
        if (workThreadPoolExecutor != null){
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (start_lock) {
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                                + "---****startRecord()****");
                        // The progress timer starts here, but onProcess fires only after the first
                        // accepted frame sets startRecordTime.
                        initCallBackTimer();
                        if (mRecordSurfaceRenderer != null) {
                            mRecordSurfaceRenderer.startEncode();
                        }
                        if (mRecordTextureEncoder != null) {
                            mRecordTextureEncoder.resumeEncoder();
                        }
                        if (nativeRecord != null) {
                            // For type 1, the config and paths are passed again on every start, so
                            // each segment uses the latest setRecordSavePath values.
                            if (nativeRecord.getRecordType() == 1) {
                                nativeRecord.setRecordConfig(videoRecordConfig, null);
                                nativeRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
                            }
                            // The gate opens before the native start, but frames cannot pass it
                            // until this task releases start_lock.
                            isVideoDataStartTrans.set(true);
                            long startTime = System.currentTimeMillis();
                            recordId = nativeRecord.startNativeReocord();
                            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo" + "----startRecord()---errorCode:" + recordId
                                    + ",coastTime:" + (System.currentTimeMillis() - startTime));
                            if (recordCallBack != null) {
                                recordCallBack.onstart(recordId);
                            }
                        }
                    }
                }
            });
        }
        return 0;
    }

    public boolean isStartRecord() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----isStartRecord():" + isVideoDataStartTrans.get());
        return isVideoDataStartTrans.get();
    }

    public int stopRecord(){
        if (workThreadPoolExecutor != null){
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (start_lock) {
                        unInitCallBackTimer();
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                                + "---****stopRecord()****");
                        // Clearing startRecordTime makes the next recording restart its timestamps
                        // at 0 from its first key frame.
                        startRecordTime = 0;
                        if (mRecordTextureEncoder != null) {
                            mRecordTextureEncoder.pauseEncoder();
                        }
                        // When no recording is active, the encoder is still paused, but no native
                        // stop, QoS report or onStop follows.
                        if (!isVideoDataStartTrans.get()) {
                            return;
                        }
                        isVideoDataStartTrans.set(false);
                        long startTime = System.currentTimeMillis();
                        int errorCode = nativeRecord.stopNativeReocord();
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                                + "----stopNativeReocord()"+"----------use:"+(System.currentTimeMillis()-startTime));

                        // This is the last pts plus one frame duration at the current speed. For
                        // example, at 25 fps and speed 2, 1000/25/2 adds 20 ms, so a last pts of
                        // 4980 gives 5000.
                        long totalTime = temPts + (long) (1000 / videoRecordConfig.getFps() / recordSpeed);

                        if (qosStats != null) {
                            qosStats.dotRecordSeg(recordId, totalTime, recordSpeed, errorCode);
                        }

                        if (recordCallBack != null) {
                            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                                    + "----stopRecord()---errorCode:" + errorCode+",totleTime:"+totalTime);
                            // Multiplying by recordSpeed turns the speed-scaled duration back into
                            // wall-clock time, so the example's 5000 at speed 2 reports 10000 ms.
                            recordCallBack.onStop(recordId,(long) (totalTime * recordSpeed),errorCode);
                        }
                    }
                }
            });
        }
        return 0;
    }

    /**
     * Queued behind any pending stopRecord, so the combine starts after that segment has been
     * stopped; completion is reported through the given callback.
     */
    public int joinAllSegment(final QHVCJoinRecordCallBack joinRecordCallBack){
        if (workThreadPoolExecutor != null){
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                            + "----joinAllSegment()"+"----------");
                    if (nativeRecord != null){
                        nativeRecord.startNativeCombine(joinRecordCallBack);
                    }
                }
            });
        }
        return 0;
    }

    /**
     * Runs in queue order on the same worker thread as the join it is meant to cancel.
     */
    public void cancelJoin(){
        if (workThreadPoolExecutor != null){
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                            + "----cancelJoin()"+"----------");
                    if (nativeRecord != null){
                        nativeRecord.cancelNativeCombine();
                    }
                }
            });
        }
    }

    public ArrayList<Object> getALLSegmentsInfo(){
        return null;
    }

    public ArrayList<String> getSegmentsPathList(){
        return null;
    }

    /**
     * Returns -1 when there is no native recorder; otherwise it returns the native result.
     */
    public int setMusicBackgroud(BackgroundMusic music){
        if (nativeRecord != null){
            return nativeRecord.setNativeBackgroundMusic(music);
        }
        return -1;
    }

    public int getMusicBackgroud(BackgroundMusic music){
        if (nativeRecord != null){
            return nativeRecord.getNativeBackgroundMusic(music);
        }
        return -1;
    }

    public long getRecordVideoDuration(){
        return 0;
    }

    public int deleteLastPath(){
        return 0;
    }

    public int deleteLastSegmentByMS(long time){
        return 0;
    }

    public int deleteAllSegments(){
        return 0;
    }

    /**
     * The index is clamped into range: with two filters, 5 appends at 2 and -1 inserts at 0. The
     * renderer refresh is queued only once a renderer exists; before that, initSurfaceRenderer
     * passes in the whole list.
     */
    public int addShader(GLFilter filter, int index){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----addShader()---"+"-----index："+index);
        if (index < 0 ) index = 0;
        else if (index > shaderList.size()) index = shaderList.size();
        shaderList.add(index, filter);
        if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRecordSurfaceRenderer.refreshSharderList(shaderList, null);
                }
            });
        }
        return 0;
    }

    /**
     * Removes the first equal filter; if none is found the list is unchanged, but the refresh
     * still runs.
     */
    public int removeShaders(GLFilter filter){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----removeShaders()"+"--------");
        shaderList.remove(filter);
        if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRecordSurfaceRenderer.refreshSharderList(shaderList, null);
                }
            });
        }
        return 0;
    }

    public int getRecordCount(){
        if (nativeRecord != null) {
            return nativeRecord.getNativeRecordCount();
        }
        return 0;
    }

    /**
     * Pts of the last frame sent to native, which stopRecord uses to compute the segment length.
     */
    private long temPts = 0;

    public int getRecordInfo(int index, SegmentInfo segmentInfo) {
        if (nativeRecord != null) {
            return nativeRecord.getNativeRecordInfo(index, segmentInfo);
        }
        return -1;
    }

    public int getRecordInfos(SegmentInfo[] infos,int count){
        if (nativeRecord != null) {
            return nativeRecord.getNativeReocrdInfos(infos, count);
        }
        return -1;
    }

    /**
     * Teardown runs in this order: camera, FPS timer, progress timer, renderer and encoder on a
     * new thread, GL objects on the GL thread, and finally a camera release queued behind pending
     * worker tasks. Returns 0 before the asynchronous parts finish.
     */
    public int release() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----****start release()----------");

        releaseCamera();

        unInitTimer();

        unInitCallBackTimer();

        if (mRecordSurfaceRenderer != null && mGlSurfaceView != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mRecordSurfaceRenderer.release();
                    if (mRecordTextureEncoder != null) {
                        mRecordTextureEncoder.stopRecording();
                    }
                }
            }).start();
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "release " + "---stopRecording()");
                    mRecordSurfaceRenderer.releaseOpenGL();
                }
            });
        }
        
        // shutdown lets tasks already queued, such as a pending stopRecord, still run; the last one
        // releases a camera that a queued resetCamera reopened. Setting the field to null turns
        // later start, stop, switch and join calls into no-ops.
        if (workThreadPoolExecutor != null) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    releaseCamera();
                }
            });
            workThreadPoolExecutor.shutdown();
            workThreadPoolExecutor = null;
        }

        // With the callback cleared, later encoder errors, progress ticks and queued stop tasks
        // report to nobody.
        if (recordCallBack != null) {
            recordCallBack = null;
        }
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----****end release()----------");
        return 0;
    }

    private void unInitTimer() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----unInitTimer()"+"----------");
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
     * Both objects are set to null because a cancelled java.util.Timer cannot schedule again;
     * initCallBackTimer then builds fresh ones on the next start.
     */
    private void unInitCallBackTimer() {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordVideo"
                + "----unInitCallBackTimer()"+"----------");
        if (mCallBackTimer != null){
            mCallBackTimer.cancel();
            mCallBackTimer = null;
        }
        if (mCallBackTimerTask != null) {
            mCallBackTimerTask.cancel();
            mCallBackTimerTask = null;
        }
    }
    
    /**
     * Has no effect before startPreview has built the renderer.
     */
    public int upDataEncodeResolution(int width, int height) {
        if (mRecordSurfaceRenderer != null) {
            mRecordSurfaceRenderer.setEncodeSize(width, height);
        }
        return 0;
    }

    /**
     * Bitrate overload, which also does nothing until the renderer exists.
     */
    public int upDataEncodeResolution(int bitrate) {
        if (mRecordSurfaceRenderer != null) {
            mRecordSurfaceRenderer.setBitrate(bitrate);
        }

        return 0;
    }

    private void initSurfaceRenderer() {

        RecordLogger.i(TAG, "LiveCloud---QHVCREcordVideo---initSurfaceRenderer()");
        // The encoder is built with whatever mEncodeMethod holds at this point, after the same
        // hardware fallback that setEncodeMethod applies.
        if (mEncodeMethod == 0 && !isSupportHardwareCoding()) {
            setEncodeMethod(mEncodeMethod);
        }
        mRecordTextureEncoder = new RecordTextureEncoder(mContext, mEncodeMethod);
        // Raw and post data pass straight through. Encoded and YUV frames are sent to native only
        // while the gate is open, with pts measured from the first accepted frame.
        mRecordTextureEncoder.setVideoDataCallBack(new QHVCVideoDataCallBack() {
            @Override
            public void onRawData(byte[] data, int width, int height) {
                if (recordDataCallBack != null) {
                    recordDataCallBack.onRawData(data, width, height);
                }
            }

            @Override
            public void onPostData(SurfaceTexture data) {
                if (recordDataCallBack != null) {
                    recordDataCallBack.onPostData(data);
                }
            }

            @Override
            public void onEncodeData(byte[] data, int size, long ts, int flags) {
                synchronized (start_lock) {
                    if (!isVideoDataStartTrans.get()) {
                        return;
                    }
                    long endTS;
                    // Before the clock starts, frames with flags 0 are dropped and a frame with
                    // flags 1 starts it at pts 0. Any other flag value is sent with pts 0 but
                    // leaves the clock unstarted.
                    if (startRecordTime == 0) {
                        if (flags == 0) {
                            RecordLogger.i("RecordKit", "VS_ANDROID_MEDIACODEC_FRAME");
                            return;
                        }
                        if (flags == 1) {//第一帧
                            startRecordTime = System.currentTimeMillis();
                        }
                        endTS = 0;
                    } else {
                        // Wall time is scaled by speed, so 3000 ms after the first frame at speed
                        // 2 becomes pts 1500.
                        endTS = (long) ((System.currentTimeMillis() - startRecordTime) / recordSpeed);
                    }
                    if (nativeRecord != null) {
                        // Only for logging: a 40 ms gap since the previous frame logs 25.
                        if (brivateCountTime==0) {
                            brivateCountTime = System.currentTimeMillis();
                            oldBrivateCountTime = brivateCountTime;
                        } else {
                            tempBrivateContTime = System.currentTimeMillis();
                            long diff = (tempBrivateContTime) - (oldBrivateCountTime);
                            if (diff>0) {
                                int fps = (int) (1000 / diff);
                                RecordLogger.i(TAG,"-----------speed-------:"+fps);
                            }
                            oldBrivateCountTime = tempBrivateContTime;
                        }
                        Log.i(TAG,"Time Delay: endNativeViedoData:" + System.currentTimeMillis()+"***nativePts:"+endTS);
                        int callBack = nativeRecord.sendNativeViedoData(data, size, endTS, flags);
                        RecordLogger.i(TAG,"QHVCRecordVideo----onEncodeData()---JCBSWT--nativePts:"+endTS + "**diffPTS="+(endTS-temPts));
                        temPts = endTS;
                        RecordLogger.i("RecordKit","sendNativeViedoData ret:"+callBack);
            
                        // A non-zero native result closes the gate, so later frames are dropped
                        // until the next startRecord, and -100 is reported with the native code.
                        if (callBack != 0) {
                            isVideoDataStartTrans.set(false); //操作异常，停止压帧
                            if (recordCallBack != null){
                                recordCallBack.onError(-100, "视频录制出错，errorCode:"
                                        + callBack);
                                RecordLogger.e("RecordKit", "视频录制出错，errorCode:"+callBack);
                            }

                        }
                    }
                }

                // Forwarded outside the lock to the user callback whether or not recording is
                // active.
                if (recordDataCallBack != null) {
                    recordDataCallBack.onEncodeData(data, size, ts, flags);
                }
            }

            @Override
            public void onYUVonPostData(final byte[] yData, int yStride,byte[] uData,int uStride,byte[] vData, int vStride, long ts, int flags){
                synchronized (start_lock) {
                    if (!isVideoDataStartTrans.get()) {
                        return;
                    }
                    long endTS;
                    // Unlike encoded frames, any first YUV frame starts the clock, and pts here is
                    // not divided by recordSpeed.
                    if (startRecordTime == 0) {
                        startRecordTime = System.currentTimeMillis();
                        endTS = 0;
                    } else {
                        endTS = System.currentTimeMillis() - startRecordTime;
                    }
                    if (nativeRecord != null) {
                        nativeRecord.sendNativeYUVViedoData(yData,yStride, uData, uStride, vData,vStride ,endTS, flags);
                        temPts = endTS;

                        RecordLogger.i("RecordKit","START--onYUVonPostData()---nativePts:"+ endTS);
                    }
                }
                if (recordDataCallBack != null){
                    recordDataCallBack.onYUVonPostData(yData,yStride,uData, uStride,vData, vStride, ts, flags);
                }
            }
        });

        // The renderer takes its encode size, bitrate, fps cap, key-frame interval, speed, output
        // callback and filters from the current state, so later changes need the setters above.
        mRecordSurfaceRenderer = new RecordSurfaceRender(mRendererCallback, mContext, orientation, mEncodeMethod,mRecordTextureEncoder);
        mRecordSurfaceRenderer.setEncodeSize(videoRecordConfig.getVideoWidth(), videoRecordConfig.getVideoHeight());
        mRecordSurfaceRenderer.setBitrate(videoRecordConfig.getVideoBitrate());
        mRecordSurfaceRenderer.setMaxFps(videoRecordConfig.getFps());
        mRecordSurfaceRenderer.setIframeInterval((int) videoRecordConfig.getKeyFrameInterval());
        mRecordSurfaceRenderer.setRecordSpeed(recordSpeed);
        if(mOutputImageCallBack!=null){
            mRecordSurfaceRenderer.setOutputImageDataCallBack(mOutputImageCallBack);
        }
        mRecordSurfaceRenderer.refreshSharderList(shaderList,null);
        
        // GLSurfaceView accepts only one setRenderer call, which startPreview's one-shot flag
        // respects. WHEN_DIRTY means frames are drawn only on requestRender, which the FPS timer
        // supplies.
        mGlSurfaceView.setRenderer(mRecordSurfaceRenderer);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        if (mGlSurfaceView != null) {
            mGlSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread and depends on mCameraHelper, which resetCamera
                    // created during startPreview.
                    mRecordSurfaceRenderer.setCameraPreviewSize(previewWidth, previewHeight, isUseFrontCamera(), mCameraHelper.getVideoOrientation(mCurrentCameraType));
                }
            });
        }
    }

    /**
     * Started once from onSurfaceCreated. An fps of 30 gives a period of 1000/30 = 33 ms, and zero
     * or negative fps falls back to 33 ms; while the task exists, later calls schedule nothing
     * new.
     */
    private void initControlFPSTimer(int fps) {

        if (mFPSTimer == null) {
            mFPSTimer = new Timer();
        }

        if (mFPSTimerTask == null) {
            mFPSTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (mGlSurfaceView != null) {
                        mGlSurfaceView.requestRender();
                    }
                }
            };
            if (fps > 0) {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 0, 1000 / fps);
            } else {
                mFPSTimer.scheduleAtFixedRate(mFPSTimerTask, 0, 33);
            }
        }
    }

    /**
     * Reports elapsed wall-clock milliseconds every 100 ms while a recording has taken its first
     * frame.
     */
    private void initCallBackTimer(){
        if (mCallBackTimer == null) {
            mCallBackTimer = new Timer();
        }
        if (mCallBackTimerTask == null){
            mCallBackTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (recordCallBack != null && startRecordTime != 0){
                        recordCallBack.onProcess(recordId,(System.currentTimeMillis() - startRecordTime));
                    }
                }
            };
            mCallBackTimer.scheduleAtFixedRate(mCallBackTimerTask, 0, 100);
        }
    }

    /**
     * Makes a call that overlaps an ongoing reset return at once; the finally block clears it on
     * every exit.
     */
    private boolean            changeCameraLock    = false;

    /**
     * Closes any open camera, opens the chosen facing, checks that the preview size is supported,
     * then applies focus mode, NV21 format, preview size and display rotation. On a switch it also
     * updates the renderer's orientation.
     */
    public synchronized void resetCamera() {
        if (changeCameraLock || (mGlSurfaceView == null)) {
            return;
        }
        RecordLogger.i(TAG, "LiveCloud------resetCamera()"+"----mCurrentCameraType:"+mCurrentCameraType);
        changeCameraLock = true;
        
        try {
            if (mCamera != null) {
                releaseCamera();
            }

            if (mCamera == null) {
                if (mCameraHelper == null)
                    mCameraHelper = new CameraHelper();
                if (mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    mCamera = mCameraHelper.openFrontCamera();
                else {
                    // Any value other than front is stored as back.
                    mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
                    mCamera = mCameraHelper.openBackCamera();
                }
            }

            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            
            // Sizes are cached from the first camera opened and reused after a facing switch
            // without asking the new camera again.
            if (mCameraSizes == null || mCameraSizes.size() == 0) {
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                if (sizes == null) {
                    return;
                }
                mCameraSizes = new ArrayList<>();
                for (Camera.Size size : sizes) {
                    RecordLogger.e(TAG, "LiveCloud" + size.width+"===支持的size===" + size.height);
                    mCameraSizes.add(size);
                }
                if (mCameraSizes.size() == 0) {
                    return;
                }
            }
            
            // The configured size must be among the listed sizes. In portrait with the defaults, a
            // 1280x720 entry is enough.
            boolean hasPreviewSize = false;
            if(orientation== Configuration.ORIENTATION_LANDSCAPE){
                for (Camera.Size size : mCameraSizes) {
                    if (size != null && Math.max(size.width, size.height) == previewWidth && Math.min(size.width, size.height) == previewHeight) {
                        hasPreviewSize = true;
                        break;
                    }
                }
            }else {
                for (Camera.Size size : mCameraSizes) {
                    if (size != null && Math.max(size.width, size.height) == previewHeight && Math.min(size.width, size.height) == previewWidth) {
                        hasPreviewSize = true;
                        break;
                    }
                }
            }
            // With no matching size, the camera is closed again and preview never starts.
            if (!hasPreviewSize) {
                releaseCamera();
                return;
            }
            setCameraFocusMode(mCamera, parameters);
            parameters.setPreviewFormat(ImageFormat.NV21);
            // The preview size is always given as (long side, short side), whatever the
            // orientation.
            parameters.setPreviewSize(Math.max(previewWidth, previewHeight), Math.min(previewWidth, previewHeight));
            RecordLogger.i(TAG, "LiveCloud------initCamera():"+"orientation:"+orientation);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCamera.setDisplayOrientation(0);
            }else {
                mCamera.setDisplayOrientation(90);
            }
            // Cached before being applied, so flash and exposure edit the same parameters set
            // here.
            cameraParameters = parameters;
            mCamera.setParameters(parameters);

            if (mRecordSurfaceRenderer != null) {
                mGlSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRecordSurfaceRenderer.setOrientation(isUseFrontCamera(), mCameraHelper.getVideoOrientation(mCurrentCameraType));
                    }
                });
            }

        } catch (Exception e) {
            RecordLogger.e(TAG, "LiveCloud------initCamera():e:"+e.toString());
            e.printStackTrace();
        } finally {
            // Also reached by the early returns above, so a failed open does not block later
            // resets.
            changeCameraLock = false;
        }
    }

    private List<Camera.Size> mCameraSizes = null;
    /**
     * Guards against a second release running while one is still in progress.
     */
    private AtomicBoolean      releasingCamera     = new AtomicBoolean(false);

    /**
     * Raw preview frames are forwarded with the configured width and height, in that order.
     */
    private void setPreViewCallbackWithBuffs() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(mPreviewCallback);
        }
    }
    
    Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (recordDataCallBack != null){
                recordDataCallBack.onRawData(data,previewWidth,previewHeight);
            }
        }
    };

    private SurfaceTexture mCurrentSurfacetexure;
    /**
     * When the renderer's SurfaceTexture appears, the open camera is attached to it and previews
     * into it; then rendering is paced at the config fps.
     */
    RecordSurfaceRender.RendererCallback mRendererCallback = new RecordSurfaceRender.RendererCallback() {
        @Override
        public void onSurfaceCreated(SurfaceTexture st) {
            RecordLogger.i(TAG, "LiveCloud------onSurfaceCreated");
            mCurrentSurfacetexure = st;

            if (mCamera != null) {
                try {
                    mCamera.setPreviewTexture(mCurrentSurfacetexure);
                    setPreViewCallbackWithBuffs();
                    mCamera.startPreview();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    RecordLogger.e(TAG, "LiveCloud------onSurfaceCreated():e:"+e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    RecordLogger.e(TAG, "LiveCloud------onSurfaceCreated():e:"+e.toString());
                }
            }

            // Falls back to a default config when initVideoConfing was never called.
            if (videoRecordConfig == null){
                videoRecordConfig = new QHVCVideoRecordConfig.Builder().build();
            }
            initControlFPSTimer(videoRecordConfig.getFps());

        }

        @Override
        public void onSurfaceChanged(SurfaceTexture st) {

        }
    };

    /**
     * Callbacks are cleared before stopPreview so no frame arrives during teardown. mCamera
     * becomes null only if every step succeeds; after an exception it keeps its old reference.
     */
    public synchronized void releaseCamera(){
        RecordLogger.i(TAG, "LiveCloud------releaseCamere()");

        if (mCamera != null && !releasingCamera.get()) {
            releasingCamera.set(true);
            try {
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.lock();
                mCamera.release();
                mCamera = null;
            } catch (RuntimeException e) {
                RecordLogger.e(TAG, "LiveCloud------releaseCamere():e:"+e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                RecordLogger.e(TAG, "LiveCloud------releaseCamere():e:"+e.toString());
            }
            releasingCamera.set(false);
        }
    }

    /**
     * Picks auto focus when bAutoFocus is set and the camera supports it, otherwise
     * continuous-video, otherwise infinity. With bAutoFocus false and modes [auto,
     * continuous-video], continuous-video is used. Returns false when no mode fits or the camera
     * rejects it.
     */
    private boolean setCameraFocusMode(Camera camera, Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return false;
        }
        String focusMode = null;
        if (bAutoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }
        
        try {
            if (!TextUtils.isEmpty(focusMode)) {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            parameters.setFocusMode(parameters.getFocusMode());
        }
        
        return false;
    }

    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
    }

    // 相机预览状态监听器
    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        void onFirstFrameAvailable();
    }
}
