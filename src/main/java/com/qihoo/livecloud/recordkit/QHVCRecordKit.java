/*
 * Builds one native recording handle, plus a video recorder and an audio recorder that share it,
 * and one QoS stats object wired into all three. It then forwards camera, encoding, speed, path,
 * record, join and segment-deletion calls to whichever of these objects still exists. Callbacks
 * and configs are stored here and handed to the recorders at specific steps: the video data
 * callback at startPreview, the audio data callback at startRecord, and the configs at
 * initRecordConfing. Most methods check the recorder for null first, so after release they return
 * false, 0 or -1 instead of doing work. pausePreview and resumePreview run on a single worker
 * thread under the instance lock, which release also holds.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.os.Build;

import com.qihoo.filter.GLFilter;
import com.qihoo.livecloud.authentication.QHVCAppAuth;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCOutputImageCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.BackCutParam;
import com.qihoo.livecloud.recordkit.record.BackgroundMusic;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.RecordFileInfo;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.settings.GPWebrtcSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/************************************************************************
功	能: 录屏的入口类，整体录屏的流程管理
************************************************************************/
public class QHVCRecordKit {


    /**
     * Log tag passed to every RecordLogger call in this class.
     */
    private String TAG = "QHVCRecordKit";
    /**
     * Default output path; setRecordSavePath overwrites it and this field.
     */
    private String videoPath = "/sdcard/shoot";
    private String videoSegmentFolder = "/sdcard/shoot";
    /**
     * Holds the status last read in startRecord; 1 lets recording start, and any other value is
     * returned to the caller as-is.
     */
    private int currAuthStatus;//app授权状态

    /**
     * Shared by both recorders and the QoS stats; release nulls it and destroys it on a separate
     * thread.
     */
    private NativeRecord nativeRecord;
    /**
     * Handle from createRecordNative; its decimal string is the id given to the QoS stats.
     */
    private long recordNativeHanle;
    /**
     * A single thread, so pause and resume tasks run one at a time in the order they were
     * submitted.
     */
    private ExecutorService workThreadPoolExecutor;
    private QHVCVideoRecordConfig videoRecordConfig;
    private QHVCAudioRecordConfig audioRecordConfig;
    private QHVCRecordCallBack recordCallBack;//录制回调
    private QHVCRecordVideo videoRecord;//视频录制
    private QHVCRecordAudio audioRecord;//音频录制
    /**
     * Stored here and handed to audioRecord only inside startRecord.
     */
    private QHVCAudioDataCallBack recordAudioDataCallBack;
    /**
     * Stored here and passed to nativeRecord at once, but to videoRecord only inside startPreview.
     */
    private QHVCVideoDataCallBack recordVideoDataCallBack;

    private QHVCRecordQOSStats qosStats; // 上报

    /**
     * The order of construction matters: the native handle must exist before the QoS id is built
     * from it, and videoRecord must exist before audioRecord, which receives it.
     */
    public QHVCRecordKit(Context context){
        workThreadPoolExecutor = Executors.newSingleThreadExecutor();
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(0);
        qosStats = new QHVCRecordQOSStats(recordNativeHanle+"");
        videoRecord = new QHVCRecordVideo(context,nativeRecord);
        audioRecord = new QHVCRecordAudio(context,nativeRecord,videoRecord);
        videoRecord.setQosStats(qosStats);
        audioRecord.setQosStats(qosStats);
        nativeRecord.setQosStats(qosStats);
    }

    /**
     * Same wiring as the other constructor, but the native recorder is created from existing
     * segment infos; a null array is allowed and only skips the log line.
     */
    public QHVCRecordKit(Context context, SegmentInfo[] segmentInfos) {
        workThreadPoolExecutor = Executors.newSingleThreadExecutor();
        if(segmentInfos!=null){
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----QHVCRecordKit()----segmentInfos:"+ Arrays.toString(segmentInfos));
        }
        nativeRecord = new NativeRecord();
        recordNativeHanle = nativeRecord.createRecordNative(0, segmentInfos);
        qosStats = new QHVCRecordQOSStats(recordNativeHanle+"");
        videoRecord = new QHVCRecordVideo(context,nativeRecord);
        audioRecord = new QHVCRecordAudio(context,nativeRecord,videoRecord);
        videoRecord.setQosStats(qosStats);
        audioRecord.setQosStats(qosStats);
        nativeRecord.setQosStats(qosStats);
    }

    /***************************************************************************************************************
     * 相机相关的参数
     ***************************************************************************************************************/

    /**
     * 设置视频的角度
     *
     * @Param   orientation  视频录制的角度
     */
    public void setOrientation( int orientation){
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setOrientation()----orientation:"+ orientation);
        videoRecord.setOrientation(orientation);
    }

    /**
     * 获取相机的角度
     */
    public int getOrientation()
    {
        // Returns 0 once release has nulled the video recorder.
        int orientation = 0;

        if(null != videoRecord) {
            orientation = videoRecord.getOrientation();
        }

        return orientation;
    }

    /**
     * 设置编码方式
     */
    public void setEncodeMethod(int  mEncodeMethod){
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setEncodeMethod()----mEncodeMethod:"+ mEncodeMethod);
        if(null != videoRecord) {
            videoRecord.setEncodeMethod(mEncodeMethod);
        }
    }

    /*
        webrtc支持硬件编码的手机，根据本地配置返回是否使用硬件编码
    */
    public static boolean isSupportedEnc(){
        // True only when all three checks pass. For example, a device on API 19 returns false even
        // with the setting enabled, because the version check requires 20 or higher, and a setting
        // value of 0 gives false on any device.
        int hwSupport = GPWebrtcSettings.getInstance().getEnableEditHwEncH264();
        return isSupportBuildVersion() && isSupportModel() && hwSupport != 0;
    }

    private static boolean isSupportBuildVersion(){
        return Build.VERSION.SDK_INT > 19;
    }
     /*
        不支持硬编码的机型黑名单
     */
    private static boolean isSupportModel(){
        String model = Build.MODEL;
        // The blacklist is rebuilt on every call and holds one model; the match is an exact,
        // case-sensitive comparison with Build.MODEL.
        Set<String> mBlackList = new HashSet<String>();
        mBlackList.add("Coolpad 8702D");
        return !mBlackList.contains(model);
    }

    /**
     * 获取编码方式
     * */
    public int getEncodeMethod() {
     return videoRecord.getEncodeMethod();
    }

    /**
     * 设置录制时间加快，使用默认加速方式
     *
     * @Param recordSpeed 移动时间的倍速
     */
    public int setRecordSpeed(float recordSpeed){
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setRecordSpeed()----recordSpeed:"+ recordSpeed);
        // Uses speed mode 2 as the default and ignores the result of the two-argument call, so
        // this always returns 0.
        setRecordSpeed(recordSpeed,2);
        return 0;
    }

    /**
     * 设置录制时间加快
     *
     * @Param recordSpeed 移动时间的倍速
     * @Param speedMode 加速方式
     * @Return 是否设置成功
     */
    public int setRecordSpeed(float recordSpeed,int speedMode) {
        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setRecordSpeed()----recordSpeed:"+ recordSpeed+",speedMode:"+speedMode);

        // Both recorders get the same speed and mode. The return value is 0 even when either
        // recorder has been released.
        if(null != videoRecord) {
            videoRecord.setRecordSpeed(recordSpeed, speedMode);
        }
        if(null != audioRecord) {
            audioRecord.setRecordSpeed(recordSpeed, speedMode);
        }

        return 0;
    }

    /**
     * 设置相机的曝光因子
     *
     * @param factor 需要设置的曝光因子
     * @return 是否设置成功
     */
    public  int setCameraExposure(float factor) {

        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setCameraExposure()----value:"+ factor);
        if(null != videoRecord) {
            videoRecord.setCameraExposure(factor);
        }

        return 0;
    }

    /**
     * 设置录制是否静音
     *
     */
    public void setMute(boolean isMute) {
        // The mute state goes to the audio recorder, and the QoS event is recorded even when the
        // audio recorder is already released.
        if (audioRecord != null){
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setMute()----mute:"+ isMute);
            audioRecord.setMute(isMute);
        }
        if(qosStats != null){
            qosStats.dotRecroddMute(isMute);
        }
    }
    /**
     * 返回录制是否静音
     *
     */
    public boolean isMute() {
        if (audioRecord != null){
            // Calls isMute once for the log line and once for the result.
            RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----isMute():"+ audioRecord.isMute());
            return audioRecord.isMute();
        }
        return false;
    }

    /**
     * 判断摄像头是否支持前置摄像头
     *
     * @return true 支持, false 不支持
     */
    public boolean isSupportedCamerasFacingFront() {
        boolean flag = false;
        if(null == videoRecord) {
            flag = false;
        }
        else {
            // False after release, as well as when the device reports no front camera.
            flag = videoRecord.isSupportedCamerasFacingFront();
        }

        return flag;
    }

    /**
     * 设置使用的摄像头
     */
    public void setCameraFacing(int type)
    {
        if(null == videoRecord) {
            return;
        }

        RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----setCameraFacing():" +"cameraFacing"+type);

        videoRecord.setCameraFacing(type);
    }
    /**
     * Returns -1 after release; otherwise returns whatever the video recorder reports.
     */
    public  int switchCameraFacing(){
        return videoRecord == null ? -1 : videoRecord.switchCameraFacing();
    }

    /**
     * 判断摄像头是前置还是后置摄像头
     *
     * @return true 前置摄像头, false 后置摄像头
     */
    public boolean isUseFrontCamera()
    {
        if(null == videoRecord) {
            return false;
        }
        return videoRecord.isUseFrontCamera();
    }

    /**
     * 摄像头是否支持闪光灯
     *
     * @return true 支持, false 不支持
     */
    public boolean isSupportedFlashLight() {
        boolean flag = false;
        if(null == videoRecord) {
            flag = false;
        }
        else {
            flag = videoRecord.isSupportedFlashLight();
        }

        return flag;
    }

    /**
     * 判断是否打开相机的闪光灯
     *
     * @return 是否打开相机的闪光灯
     */
    public boolean isFlashLightOpen() {

        boolean flag = false;

        if(null == videoRecord) {
            flag = false;
        }
        else {
            flag = videoRecord.isFlashLightOpen();
        }

        return flag;
    }

    /**
     * 打开关闭相机的闪光灯
     *
     * @param isLightOpen 是否需要打开相机的闪光灯
     * @return 是否设置成功
     */
    public int openFlashLight(Boolean isLightOpen) {
        if(null == videoRecord) {
            // -1 signals a released instance; otherwise the recorder's own result is passed
            // through.
            return -1;
        }

        RecordLogger.i(TAG,"LiveCloud--------QHVCRecordKit-----openFlashLight():" +"open"+isLightOpen);
        return videoRecord.openFlashLight(isLightOpen);
    }

    /**
     * 摄像头是否支持缩放功能
     *
     * @return 摄像头是否支持缩放功能
     */
    public  boolean isSupporteZoom(){
        return videoRecord == null ? false : videoRecord.isSupporteZoom();
    }

    /**
     * 获取最大的缩放值
     *
     * @return 摄像头最大的缩放值
     */
    public int getCameraMaxZoom() {
        if(null == videoRecord) {
            // -1 after release, which cannot be mistaken for a real zoom limit.
            return -1;
        }
        return videoRecord.getCameraMaxZoom();
    }

    /**
     * 摄像机缩放
     *
     * @param zoomValue 需要缩放的值
     * @return 是否设置成功
     */
    public boolean setZoom(int zoomValue){
        if (videoRecord == null){
            return false;
        }
        return   videoRecord.setZoom(zoomValue);
    }

    /**
     * 初始化录制模块
     *
     * @param videoRecordConfig 录制配置的参数
     */
    public int initRecordConfing(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioRecordConfig){
        // The configs are stored even if the recorders are gone, because startPreview later
        // reports these stored values to QoS. A null config is passed on without being logged.
        this.videoRecordConfig = videoRecordConfig;
        this.audioRecordConfig = audioRecordConfig;
        if (videoRecord != null){
            if(videoRecordConfig != null){
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----initRecordConfing():" +"videoRecordConfig"+videoRecordConfig.toString());
            }
            videoRecord.initVideoConfing(videoRecordConfig);
        }
        if(audioRecord!=null){
            if(audioRecordConfig != null){
                RecordLogger.i(TAG, "LiveCloud--------QHVCRecordKit-----initRecordConfing():" +"audioRecordConfig"+audioRecordConfig.toString());
            }
            audioRecord.initAudioConfing(audioRecordConfig);
        }
        if (qosStats != null){
            qosStats.dotRecordConfig(videoRecordConfig,audioRecordConfig);
        }
        if(nativeRecord!=null){
            // The native side gets the configs last, after both recorders and QoS.
            nativeRecord.setRecordConfig(videoRecordConfig,audioRecordConfig);
        }
        return 0;
    }
    /**
     * 设置录制预览用的窗口
     *
     * @params  previewSurfaceView 预览的surfaceview
     */
    public void setDisplayPreview(QHVCRecordSurfaceView previewSurfaceView){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setDisplayPreview()----------");
        if (videoRecord != null){
            videoRecord.setDisplayPreview(previewSurfaceView);
        }
    }

    /**
     * Calls setNativeRecordConfig with no arguments. In this class, configuration reaches
     * NativeRecord only through setRecordConfig in initRecordConfing, so calling this before
     * initRecordConfing passes nothing set from here.
     */
    public void prepare(){
        if(nativeRecord!=null){
            nativeRecord.setNativeRecordConfig();
        }
    }

    /**
     * 设置得到视频数据的回调
     *
     * @Param recordVideoDataCallBack 视频回调
     */
    public void  setVideoDataCallBack(QHVCVideoDataCallBack recordVideoDataCallBack){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setVideoDataCallBack()----------");
        // Kept in the field because startPreview also hands it to videoRecord.
        this.recordVideoDataCallBack = recordVideoDataCallBack;
        if (nativeRecord != null){
            nativeRecord.setVideoDataCallBack(recordVideoDataCallBack);
        }
    }

    /**
     * 设置得到音频数据的回调
     *
     * @Param recordAudioDataCallBack 音频回调
     */
    public int setAudioDataCallback(QHVCAudioDataCallBack recordAudioDataCallBack) {
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setAudioDataCallback()----------");
        // Only stored here. The audio recorder receives it at the next startRecord, so a callback
        // set while recording is not attached until then.
        this.recordAudioDataCallBack = recordAudioDataCallBack; //< 记录回调用户回调
        return 0;
    }

    /**
     * 设置经过滤镜处理的视频帧的回调
     *
     * @Param callBack RGB回调
     */
    public void  setOutputImageDataCallBack(QHVCOutputImageCallBack callBack){
        if(null != videoRecord) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setOutputImageDataCallBack()----------");
            videoRecord.setOutputImageDataCallBack(callBack);
        }
    }

    /**
     * 得到当前一帧的图片
     */
    public void getOutputImage()
    {
        if(null != videoRecord) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getOutputImage()----------");
            videoRecord.getOutputImage();
        }
    }
    /**
     * 开始预览
     *
     * @return 是否设置成功
     */
    public int startPreview(){

        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----startPreview()----------");
        if(videoRecord != null){
            // The preview starts before the stored video callback is attached. A callback set
            // after this call reaches videoRecord only on the next startPreview.
            videoRecord.startPreview();
            videoRecord.setVideoDataCallBack(recordVideoDataCallBack);
        }
        if(qosStats != null){
            // Reports whatever configs initRecordConfing stored, which are null if it was never
            // called.
            qosStats.dotRecordCapture(videoRecordConfig,audioRecordConfig);
        }
        return 0;
    }

    /**
     * 停止预览，但是程序并不关闭
     */
    public void pausePreview()
    {
        // Returns at once; the work runs later on the worker thread. If release has already run,
        // the executor is null and nothing is queued.
        if(null != workThreadPoolExecutor) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Locks the same monitor that release holds, so the task sees the recorders
                    // either fully present or already nulled.
                    synchronized (QHVCRecordKit.this) {
                    if(null != videoRecord) {
                        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit-------pausePreview()----------");
                        // Pausing frees the camera itself; resumePreview reopens it through
                        // resetCamera.
                        videoRecord.releaseCamera();
                    }
                    if(null != audioRecord) {
                        audioRecord.pauseAudioCollect();
                    }
                    }
                }
            });
        }
    }

    /**
     * 在被停止以后继续预览
     */
    public void resumePreview()
    {
        if(null != workThreadPoolExecutor) {
            workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit-------resumePreview----------");
                    // Same lock as pausePreview. Because there is a single worker thread, a pause
                    // queued before a resume always finishes first.
                    synchronized (QHVCRecordKit.this) {
                    if(null != videoRecord) {
                        videoRecord.resetCamera();
                    }

                    if(null != audioRecord) {
                        audioRecord.resumeAudioCollect();
                    }
                    }
                }
            });
        }
    }

    /***************************************************************************************************************
     * 录制相关的参数
     ***************************************************************************************************************/

    /**
     * 录制视屏保存的路径
     * @params videoPath 拼接之后的视频路径
     * @params videoSegmentFolder,视频切片文件夹路径，用于保存过程片段
     * @params recordCallBack 拼接视频的回调
     *
     */
    public void setRecordSavePath(String videoPath,String videoSegmentFolder,QHVCRecordCallBack recordCallBack){
        // The same paths and callback go to the audio, video and native recorders, so all three
        // write to the same locations.
        this.videoPath = videoPath;
        this.videoSegmentFolder = videoSegmentFolder;
        this.recordCallBack = recordCallBack;
        RecordLogger.i(TAG, "LiveCloud---QHVCRecordKit--setRecordSavePath()---videoPath:"+ videoPath+",videoSegmentFolder:"+videoSegmentFolder);
        if (audioRecord != null){
            audioRecord.setRecordSavePath(videoPath,this.videoSegmentFolder,recordCallBack);
        }
        if (videoRecord != null){
            videoRecord.setRecordSavePath(videoPath,this.videoSegmentFolder,recordCallBack);
        }
        if (nativeRecord != null){
            nativeRecord.setRecordSavePath(videoPath,videoSegmentFolder,recordCallBack);
        }
    }

    /**
     * 开始录制
     *
     * @return 是否开始录制成功
     */
    public int  startRecord(){
        /**SDK授权才能录制**/
        currAuthStatus = QHVCAppAuth.getInstance().getAuthStatus();
        // Any status other than 1 is returned unchanged and nothing starts.
        if(currAuthStatus != 1) {
            return currAuthStatus;
        }

        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----startRecord()----------");

        if (audioRecord != null){
            // The stored audio callback is attached just before capture starts, then audio starts
            // before video.
            audioRecord.setAudioDataCallback(recordAudioDataCallBack);
            audioRecord.startRecord();
        }
        if (videoRecord != null){
            videoRecord.startRecord();
        }
        return 0;
    }
    /*
    * 升级录制的分辨率
    * */
    public int upDataEncodeResolution(int width,int height){
        if (videoRecord != null ){
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----upDataEncodeResolution()----------"+"encodeWidth:"+width+",encodeHeigth:"+height);
            videoRecord.upDataEncodeResolution(width,height);
        }
        return 0;
    }
    //设置编码码率
    public int upDataEncodeResolution(int videoBitrate){
        if (videoRecord != null ){
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----upDataEncodeResolution()----------"+"videoBitrate:"+videoBitrate);
            videoRecord.upDataEncodeResolution(videoBitrate);
        }
        return 0;
    }
    public boolean isStartRecord(){
      // False after release.
      return videoRecord == null ? false : videoRecord.isStartRecord();
    }

    /**
     * 结束录制
     *
     * @return 是否结束录制成功
     */
    public  int  stopRecord(){

        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----stopRecord()----------");
        // Stops audio before video, in the same order that startRecord started them.
        if (audioRecord != null){
            audioRecord.stopRecord();
        }
        if (videoRecord != null){
            videoRecord.stopRecord();
        }
        return 0;
    }

    /**
     * 进行视频的拼接,在结束录制之后，可以进行视频的拼接
     */
    public int joinAllSegment(QHVCJoinRecordCallBack joinRecordCallBack){
        // Always returns 0, even after release; the outcome is delivered through the callback
        // passed to videoRecord.
        if (videoRecord != null){
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----joinAllSegment()----------");
            videoRecord.joinAllSegment(joinRecordCallBack);
        }
        return 0;
    }

    /**
     * 设置背景音乐
     */
    public int  setMusicBackgroud(BackgroundMusic backgroundMusic){
        if (videoRecord != null){
            if(backgroundMusic != null){
                RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----setMusicBackgroud()----------"+"music:"+backgroundMusic.toString());
            }
            // Returns the video recorder's result, or -1 after release. A null music object is
            // passed through without a log line.
            return  videoRecord.setMusicBackgroud(backgroundMusic);
        }
        return -1;
    }

    /**
     * 获取背景音乐
     */
    public int  getMusicBackgroud(BackgroundMusic backgroundMusic){
        // -1 after release; otherwise the video recorder's result for the passed object.
        return videoRecord == null ? -1 : videoRecord.getMusicBackgroud(backgroundMusic);
    }
    /**
     * 取消之前的转化
     */
    public int    cancelJoin(){
        if (videoRecord != null){
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----cancelJoin()");
            // Returns 0 whether or not a recorder exists to cancel.
            videoRecord.cancelJoin();
        }
        return 0;
    }
    /**
     * 添加滤镜
     *
     * @param filter  滤镜
     * @param level   索引
     * @return 是否设置成功
     */
    public int addShader(GLFilter filter, int level){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----addShader()----------"+"index:"+level);
        // -1 after release; otherwise 0, whatever the video recorder does with the filter.
        if (videoRecord != null){
            videoRecord.addShader(filter,level);
        }else {
            return -1;
        }
        return 0;
    }
    /**
     * 移除添加的shaders
     *
     * @return 是否设置成功
     */
    public int  removeShaders(GLFilter filter){
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----removeShaders()----------");
        // Returns -1 after release and 0 otherwise, in the same way as addShader.
        if (videoRecord != null){
            videoRecord.removeShaders(filter);
        }else {
           return -1;
        }
        return 0;
    }
    /**
     * 删除最后一个切片
     *
     * @return 错误码
     */
    public int deleteLastPath() {
        // -1 is returned after release; otherwise the native back-cut's error code.
        int errorCode = -1;
        if(nativeRecord != null)
        {
            BackCutParam backCutParam = new BackCutParam();
            // A count of 1 asks the native back-cut to remove one segment, the last one.
            backCutParam.setBack_cut_count(1);
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----deleteLastPath()");
            errorCode = nativeRecord.nativeBackcut(backCutParam);
        }

        return errorCode;
    }
    /**
     * 按时长删除最后的切片
     *
     * @param ms 删除的时长，毫秒
     * @return 错误码
     */
    public int deleteLastSegmentByMS(long ms){

        int errorCode = -1;
        if(nativeRecord != null)
        {
            BackCutParam backCutParam = new BackCutParam();
            // Only the duration in milliseconds is set here; the count is left as the new
            // BackCutParam has it.
            backCutParam.setDuration(ms);
            errorCode = nativeRecord.nativeBackcut(backCutParam);
        }
        return errorCode;
    }

    /**
     * 删除所有切片
     *
     * @return 错误码
     */
    public int deleteAllSegments(){
        int errorCode = -1;
        if(nativeRecord != null) {

            BackCutParam backCutParam = new BackCutParam();
            // A count of 0 is the value this method uses to delete every segment, unlike 1 in
            // deleteLastPath.
            backCutParam.setBack_cut_count(0);
            errorCode = nativeRecord.nativeBackcut(backCutParam);
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----deleteAllSegments()"+",errorCode:"+errorCode);
        }

        return errorCode;
    }
    /**
     * 获取片段的数量
     *
     * @return 片段的数量
     */
    public int getRecordCount(){
        if(nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordCount()");
            // After release this returns 0, the same as having no segments.
            return nativeRecord.getNativeRecordCount();
        }
        return 0;

    }

    /**
     * 获取某个segmentindex的片段的相关信息
     *
     * @return 是否获取成功
     */
    public int getRecordInfo(int segmentIndex,SegmentInfo segmentInfo){

        if(nativeRecord != null) {
            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordInfo(),segmentId:" + segmentIndex);
            // Returns the native result for the given index, or -1 after release.
            return nativeRecord.getNativeRecordInfo(segmentIndex, segmentInfo);
        }

        return -1;

    }

    /**
     * 获取多个片段的相关信息
     *
     * @return 是否获取成功
     */
    public int getRecordInfos(SegmentInfo[] segmentInfos,int size){



        if(nativeRecord != null) {

            RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----getRecordInfo(),count:" + size);

            // The array and its size are passed on separately; the log text reuses the single-info
            // method name.
            return nativeRecord.getNativeReocrdInfos(segmentInfos, size);
        }

        return -1;
    }

    /**
     * 销毁实例相关的资源
     *
     * @return 返回值
     */
    public synchronized int  release(){
        // Synchronized so it cannot run while a pause or resume task holds the lock. The recorders
        // are released and nulled first, so later public calls take their null branches.
        RecordLogger.i(TAG, "LiveCloud-----QHVCRecordKit----release()----------");
        if (videoRecord != null){
            videoRecord.release();
            videoRecord = null;
        }
        if(audioRecord != null){
            audioRecord.release();
            audioRecord = null;
        }
        if(nativeRecord!=null){
            // A local copy keeps the native recorder reachable after the field is nulled.
            // Destruction runs on a new thread, so release returns without waiting for it.
            final NativeRecord record = nativeRecord;
            nativeRecord = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    record.destory();
                }
            }).start();
        }
        if (workThreadPoolExecutor != null){
            // shutdown still lets queued pause or resume tasks run, but they find the recorders
            // null and do nothing. Nulling the executor makes later pause and resume calls return
            // without queuing anything.
            workThreadPoolExecutor.shutdown();
            workThreadPoolExecutor = null;
        }
        return 0;
    }
    /**
     * Static, so no instance is needed. A native result of 0 returns the filled info object; any
     * other result returns null.
     */
    public static RecordFileInfo getFileInfo(String videoPath){
        RecordFileInfo recordFileInfo = new RecordFileInfo();
        long fileInfoResult = NativeRecord.getFileInfo(videoPath,recordFileInfo);
        if(fileInfoResult == 0){
            return recordFileInfo;
        }
        return null;
    }

}
