/*
 * Records device audio through an AudioCollect, stamps each raw frame with a time, and pushes it
 * into a NativeRecord. The NativeRecord is either one this class creates as a type-2 session or
 * one shared with a QHVCRecordVideo. Collector and native start and stop work runs as tasks on one
 * single-thread executor, so construction, startRecord and stopRecord take effect in call order,
 * while results reach the caller through QHVCRecordCallBack. setRecordSavePath must come before
 * startRecord, which returns -1 without its callback, and release ends the object. start_lock
 * serializes those tasks with release and pauseAudioCollect over the shared collector and timing
 * fields.
 */
package com.qihoo.livecloud.recordkit;

import android.content.Context;

import com.qihoo.livecloud.recordkit.audio.AudioCollect;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.recordkit.record.NativeRecord;
import com.qihoo.livecloud.recordkit.record.SegmentInfo;
import com.qihoo.livecloud.utils.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class QHVCRecordAudio {

    private String TAG = "QHVCRecordAudio";
    private String videoPath = "/sdcard/shoot";
    private String videoSegmentFolder = "/sdcard/shoot";
    /**
     * Result of startNativeReocord, passed on to onstart, onStop and the QoS segment stats.
     */
    private int recordId;
    /**
     * Kept so stopRecord can report this segment's speed to qosStats.
     */
    private float recordSpeed;
    /**
     * Zero means no frame has been sent since the last start. The first raw frame sets it, and
     * later frames and stopRecord measure from it.
     */
    private long startRecordTime;
    private boolean isMute;
    private ExecutorService workThreadPoolExecutor = Executors.newSingleThreadExecutor();
    /**
     * Guards collector creation, start, stop and teardown, so a queued task cannot rebuild or
     * start the collector while release or pauseAudioCollect is tearing it down.
     */
    public final Object start_lock = new Object();
    private volatile NativeRecord nativeRecord;
    private long recordNativeHanle;
    /**
     * Created by the first start task or by resumeAudioCollect and reused across start and stop;
     * only pauseAudioCollect and release discard it.
     */
    private AudioCollect mAudioCollect;
    /**
     * True from the start task's collector start until the stop task begins; isStartRecord reads
     * it.
     */
    private AtomicBoolean isAudioRecord = new AtomicBoolean(false);
    // Set by release() under start_lock; a start task still queued then builds nothing.
    private boolean released;
    private Context mContext;
    private QHVCAudioRecordConfig audioRecordConfig;
    private QHVCRecordCallBack recordCallBack;
    private QHVCRecordQOSStats qosStats;
    private QHVCAudioDataCallBack audioDataCallBack;
    /**
     * Null for a standalone recorder. When set, audio frames take the video's start time as their
     * base, and send errors stop its data transfer.
     */
    private QHVCRecordVideo recordVideo;

    /**
     * 初始化音频录制器
     *
     * @param context
     */
    public QHVCRecordAudio(Context context){
        this.mContext = context;
        isMute = false;
        // nativeRecord and its handle are set on the worker thread, not here; nativeRecord is
        // published only once its type-2 session is made. Only tasks queued later on the same
        // executor are sure to see them set. Until then, the null-checked calls skip the native
        // side.
        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NativeRecord record = new NativeRecord();
                recordNativeHanle = record.createRecordNative(2);
                nativeRecord = record;
            }
        });
    }

    /**
     * 与视频录制共用本地录制器
     * @param context
     * @param nativeRecord_
     */
    public QHVCRecordAudio(Context context,NativeRecord nativeRecord_,QHVCRecordVideo recordVideo){
        this.mContext = context;
        // No native recorder is created here, and the given one may be of another type. When it is
        // not type 2, startRecord and stopRecord skip the native start and stop and only feed it
        // frames.
        this.nativeRecord = nativeRecord_;
        this.recordVideo = recordVideo;
    }
    /**
     * 使用已有的片段信息创建本地录制器
     * @param context
     * @param segmentInfos
     */
    public QHVCRecordAudio(Context context,SegmentInfo[] segmentInfos){
        this.mContext = context;
        workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NativeRecord record = new NativeRecord();
                // Same as the default constructor, but the type-2 session is seeded with the
                // existing segments.
                recordNativeHanle = record.createRecordNative(2,segmentInfos);
                nativeRecord = record;
            }
        });
    }

    /**
     * 录制质量监控 数据统计器
     * @param qosStats
     */
    public void setQosStats(QHVCRecordQOSStats qosStats){
        this.qosStats = qosStats;
    }

    public int setRecordSpeed(float recordSpeed,int type) {
        this.recordSpeed = recordSpeed;
        if(nativeRecord != null){
            nativeRecord.setSpeed(recordSpeed,type);
        }
        return 0;
    }

    public long getRecordDuration(){
        return 0;
    }

    public void setMute(boolean mute) {
        this.isMute = mute;
        if(mAudioCollect != null){
            mAudioCollect.setMute(mute);
        }
    }

    public boolean isMute() {
        // Reports the collector's own state when one exists; otherwise it reports the flag that
        // the next collector will be given in startRecord.
        if(mAudioCollect != null){
            return mAudioCollect.isMute();
        }else{
            return isMute;
        }
    }

    /**
     * 传入QHVCAudioRecordConfig对象
     * @param audioConfig
     * @return
     */
    public int initAudioConfing(QHVCAudioRecordConfig audioConfig){
        // A null config throws here from toString(). A config never set is replaced by Builder
        // defaults in startRecord.
        RecordLogger.i(TAG, "LiveCloud--------" + "QHVCRecordAudio" + "-----" + "initAudioConfing()"
            + "----" + "audioRecordConfig:" + audioConfig.toString());
        this.audioRecordConfig = audioConfig;
        return 0;
    }

    /**
     * 音频录制预处理 (配置录制参数到本地录制库)接口
     */
    public void prepare() {
        if(nativeRecord != null){
            nativeRecord.setNativeRecordConfig();
        }
    }

    /**
     * 设置音频裸数据的callback接口
     */
    public int setAudioDataCallback(QHVCAudioDataCallBack audioCallback) {
        // Besides this native registration, the collector callback built in startRecord also
        // forwards each raw and encoded frame to this callback.
        this.audioDataCallBack = audioCallback;
        if(nativeRecord != null){
            nativeRecord.setAudioDataCallBack(audioCallback);
        }
        return 0;
    }

    /**
     *
     * 调用 需要在startRecord()之前
     * @param videoPath_ mp4录制完整路径
     * @param videoSegmentFolder_ 片段路径
     * @param recordCallback 回调函数
     */
    public void setRecordSavePath(String videoPath_, String videoSegmentFolder_, QHVCRecordCallBack recordCallback) {
        this.videoPath = videoPath_;
        // This is the callback startRecord requires before it will queue anything.
        this.recordCallBack = recordCallback;
        this.videoSegmentFolder = videoSegmentFolder_;
        // Only for record type 2, each call gets a fresh subfolder "<folder>/temp_<current
        // millis>". It also creates the parent dir of the mp4 path. A recorder still being
        // created on the worker thread is this class's own, of type 2.
        if(nativeRecord == null || nativeRecord.getRecordType() == 2){
            // Example: folder "/sdcard/shoot" at clock 12345 ms becomes
            // "/sdcard/shoot/temp_12345".
            this.videoSegmentFolder = videoSegmentFolder_+"/temp_"+ System.currentTimeMillis();
            FileUtils.createDir(videoSegmentFolder);
            FileUtils.makeParentFile(videoPath_);
        }
    }

    /**
     * 开始录制音频
     */
    public int startRecord() {
        // Without a callback there is nowhere to report onstart, onError or onStop. A null
        // executor means release already ran.
        if(recordCallBack == null || workThreadPoolExecutor == null){
            RecordLogger.e(TAG, "LiveCloud-----" + "RecordAudio" + "----" + "startRecord()" + "recordCallBack==NULL");
            return -1;
        }
        // startRecord returns 0 once the task is queued; the native start result arrives later
        // through recordCallBack.onstart.
        this.workThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (start_lock) {
                    if(released){
                        return;
                    }
                    RecordLogger.i(TAG, "LiveCloud-----" + "RecordAudio" + "---****" + "startRecord()" + "****");
                    // A collector kept from an earlier start, such as one paused by stopRecord, is
                    // reused as is, with its old config and callbacks.
                    if(mAudioCollect == null){
                        mAudioCollect = new AudioCollect();
                        mAudioCollect.setMute(isMute);

                        // The default config is 44100 Hz, 1 channel, 98304 bit/s and format 0.
                        if(audioRecordConfig == null){
                            audioRecordConfig = new QHVCAudioRecordConfig.Builder().build();
                        }

                        mAudioCollect.init(mContext, audioRecordConfig, recordCallBack, new QHVCAudioDataCallBack() {
                            @Override
                            public synchronized void onRawData(byte[] data, int length, int pts) {
                                // With a video recorder attached, frames that arrive before the
                                // video has set its start time are dropped: they are neither sent
                                // to native nor forwarded.
                                if(recordVideo == null || recordVideo.startRecordTime != 0){
                                    //单独录音，或者视频在录制
                                    long audioPts = 0;
                                    // Example, standalone: the first frame at clock 10,000 ms gets
                                    // pts 0 and sets the base, and a frame at 10,040 ms gets pts
                                    // 40. With video attached, the base is the video's start time,
                                    // so both share one time origin.
                                    if(startRecordTime == 0){
                                        //第一帧
                                        startRecordTime = recordVideo != null ? recordVideo.startRecordTime : System.currentTimeMillis();
                                    }else{
                                        audioPts = System.currentTimeMillis() - startRecordTime;
                                    }
                                    int sendAudioDataCode = nativeRecord.sendNativeAudioData(data,length,audioPts);
                                    RecordLogger.i(TAG, "QHVCRecordAudio" + "----" + "startRecord()" + "---" + "onRawData（)）" + "---audioPts:"
                                            + audioPts + "-----length:" + length + ",sendAudioDataCode:" + sendAudioDataCode);
                                    // The user callback gets the frame's original pts, not
                                    // audioPts, and gets it even when the native send fails.
                                    if(audioDataCallBack != null){
                                        audioDataCallBack.onRawData(data,length,pts);
                                    }

                                    // On a failed send, video data transfer is switched off and
                                    // the caller gets error -101 carrying the native code;
                                    // recording itself is not stopped here.
                                    if(sendAudioDataCode != 0){
                                        if(recordVideo != null){
                                            recordVideo.isVideoDataStartTrans.set(false);
                                        }
                                        if(recordCallBack != null){
                                            recordCallBack.onError(-101,"音频录制出错，errorCode:" + sendAudioDataCode);
                                            RecordLogger.e("RecordKit", "音频录制出错，errorCode:" + sendAudioDataCode);
                                        }
                                    }
                                }

                            }
                            @Override
                            public void onEncodeData(byte[] data, int length, long pts) {
                                if(audioDataCallBack != null){
                                    audioDataCallBack.onEncodeData(data,length,pts);
                                }
                            }
                        });
                    }

                    // Reset so that the next raw frame counts as the first and sets a new pts
                    // base, even when the collector is reused.
                    startRecordTime = 0;
                    mAudioCollect.start();
                    // Set only after start() returns, so isStartRecord reads false while the
                    // collector is starting.
                    isAudioRecord.set(true);

                    if(nativeRecord.getRecordType() == 2){
                        nativeRecord.setRecordConfig(null,audioRecordConfig);
                        // Paths are read when this task runs, so a setRecordSavePath call queued
                        // behind it does not affect this segment.
                        nativeRecord.setRecordSavePath(videoPath, videoSegmentFolder, recordCallBack);
                        // The native start code is stored as recordId and handed to onstart
                        // unchanged, whether or not it signals an error.
                        recordId = nativeRecord.startNativeReocord();
                        RecordLogger.i(TAG,"LiveCloud-----" + "QHVCRecordAudio" + "----" + "startRecord()" + "---errorCode:"+ recordId);
                        if(recordCallBack != null){
                            recordCallBack.onstart(recordId);
                        }
                    }
                }
            }
        });
        return 0;
    }

    public boolean isStartRecord() {
        RecordLogger.i(TAG,"LiveCloud-----" + "QHVCRecordAudio" + "----" + "isStartRecord():"+ isAudioRecord.get());
        return isAudioRecord.get();
    }

    public int stopRecord() {
        // After release nothing is queued; the method returns 0 either way.
        if(workThreadPoolExecutor != null){
            this.workThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (start_lock) {
                        RecordLogger.i(TAG, "LiveCloud-----" + "RecordAudio" + "---****" + "stopRecord()" + "****");
                        // Cleared before the native stop, so isStartRecord reads false while that
                        // stop is still running.
                        isAudioRecord.set(false);

                        if(nativeRecord.getRecordType() == 2){
                            int errorCode = nativeRecord.stopNativeReocord();

                            // The duration is measured from the pts base: a base of 10,000 ms and
                            // a stop at 15,000 ms report 5000.
                            if(qosStats != null){
                                //用来统计录制质量
                                qosStats.dotRecordSeg(recordId, System.currentTimeMillis()-startRecordTime,recordSpeed, errorCode);
                            }

                            if(recordCallBack != null){
                                RecordLogger.i(TAG,"LiveCloud-----" + "QHVCRecordAudio" + "----" + "stopRecord()" + "---errorCode:"+ errorCode);
                                recordCallBack.onStop(recordId, System.currentTimeMillis()-startRecordTime, errorCode);
                            }
                        }

                        if(mAudioCollect != null){
                            // This only pauses transport: the collector stays alive and is started
                            // again by the next startRecord, unlike pauseAudioCollect, which
                            // discards it.
                            mAudioCollect.pauseTansport();
                        }
                    }
                }
            });
        }
        return 0;
    }

    protected void pauseAudioCollect() {
        // Holding start_lock keeps this teardown from interleaving with a start or stop task. The
        // next startRecord or resumeAudioCollect builds a new collector.
        synchronized (start_lock){
            if(mAudioCollect != null){
                mAudioCollect.stop();
                mAudioCollect.unInit();
                RecordLogger.i(TAG,"LiveCloud ----" + "release mAudioCollect.unInit()");
                mAudioCollect = null;
            }
        }
    }

    protected void resumeAudioCollect() {
        // Rebuilds a discarded collector with the same frame handling as startRecord but only
        // initializes it; capture begins when a start task calls start(). If a collector already
        // exists, nothing happens.
        if(mAudioCollect == null){
            mAudioCollect = new AudioCollect();
            mAudioCollect.setMute(isMute);

            if(audioRecordConfig == null){
                audioRecordConfig = new QHVCAudioRecordConfig.Builder().build();
            }

            mAudioCollect.init(mContext, audioRecordConfig, recordCallBack, new QHVCAudioDataCallBack() {
                @Override
                public synchronized void onRawData(byte[] data, int length, int pts) {
                    if(recordVideo == null || recordVideo.startRecordTime != 0){
                        //单独录音，或者视频在录制
                        long audioPts = 0;
                        if(startRecordTime == 0){
                            //第一帧
                            startRecordTime = recordVideo != null ? recordVideo.startRecordTime : System.currentTimeMillis();
                        }else{
                            audioPts = System.currentTimeMillis() - startRecordTime;
                        }
                        int sendAudioDataCode = nativeRecord.sendNativeAudioData(data,length,audioPts);
                        RecordLogger.i(TAG, "QHVCRecordAudio" + "----" + "startRecord()" + "---" + "onRawData（)）" + "---audioPts:"
                                + audioPts + "-----length:" + length + ",sendAudioDataCode:" + sendAudioDataCode);
                        if(audioDataCallBack != null){
                            audioDataCallBack.onRawData(data,length,pts);
                        }

                        if(sendAudioDataCode != 0){
                            if(recordVideo != null){
                                recordVideo.isVideoDataStartTrans.set(false);
                            }
                            if(recordCallBack != null){
                                recordCallBack.onError(-101,"音频录制出错，errorCode:" + sendAudioDataCode);
                                RecordLogger.e("RecordKit", "音频录制出错，errorCode:" + sendAudioDataCode);
                            }
                        }
                    }
                }
                @Override
                public void onEncodeData(byte[] data, int length, long pts) {
                    if(audioDataCallBack != null){
                        audioDataCallBack.onEncodeData(data,length,pts);
                    }
                }
            });
        }
    }

    public int pauseBackgroudMusic() {
        return 0;
    }

    public int stopBackgroudMusic() {
        return 0;
    }

    public int resumeBackgroudMusic() {
        return 0;
    }

    public int setBackgroudMusic(String filePath) {
        return 0;
    }

    public int setBackgroudMusicVolume(float volume) {
        return 0;
    }

    public boolean playBackgroudMusicFromTime(int startTimeS, int stopTimeS) {
        return true;
    }

    public int loopBackgroudMusic(boolean loop) {
        return 0;
    }

    public boolean isloopBackgroudMusic() {
        return true;
    }

    public int setVoiceChangerType(int type) {
        return 0;
    }

    public ArrayList<String> getSegmentsPathList() {
        return null;
    }

    public ArrayList<Object> getALLSegmentsInfo() {
        return null;
    }

    public int getRecordCount() {
        // Counts the segments held by the native recorder; returns 0 until that recorder exists.
        if(nativeRecord != null){
            return nativeRecord.getNativeRecordCount();
        }else{
            return 0;
        }
    }

    public int getRecordInfo(int index, SegmentInfo segmentInfo) {
        // Returns -1 when there is no native recorder yet; otherwise it returns the native result
        // for that index.
        if(nativeRecord != null){
            return nativeRecord.getNativeRecordInfo(index,segmentInfo);
        }
        return -1;
    }

    /**
     * 获取所有音视频片段录制信息片段
     * @param segmentInfo
     * @param size
     * @return
     */
    public int getRecordInfos(SegmentInfo[] segmentInfo, int size) {
        if(nativeRecord != null){
            // Fills up to size entries of the given array from the native recorder; returns -1
            // when none exists yet.
            return nativeRecord.getNativeReocrdInfos(segmentInfo,size);
        }
        return -1;
    }


    public int joinAllSegment(QHVCJoinRecordCallBack callBack) {
        return 0;
    }

    public int cancelJoin() {
        return 0;
    }

    public int deleteLastSegmentByMS(long milliseconds) {
        return 0;
    }

    public int deleteLastPath() {
        return 0;
    }

    public int deleteAllSegments() {
        return 0;
    }

    /**
     * Synchronized on the object as well as on start_lock, so two release calls run one after the
     * other; the second finds the collector and executor already null.
     */
    public synchronized int release() {
        synchronized (start_lock){
            // Any start task still queued sees this flag under the same lock and returns before
            // building a collector.
            released = true;
            if(mAudioCollect != null){
                mAudioCollect.stop();
                mAudioCollect.unInit();
                RecordLogger.i(TAG,"LiveCloud ----" + "release mAudioCollect.unInit()");
                mAudioCollect = null;
            }
        }

        if(audioDataCallBack != null){
            audioDataCallBack = null;
        }

        if(workThreadPoolExecutor != null){
            // shutdown() still runs tasks already queued, but a queued start does nothing once
            // released. Afterwards startRecord returns -1 and stopRecord does nothing.
            workThreadPoolExecutor.shutdown();
            workThreadPoolExecutor = null;
        }

        return 0;
    }
}
