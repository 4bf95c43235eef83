/*
 * Wraps one native recording session, kept as a handle from the vsshoot library, which is loaded
 * when the class is first used. A caller creates the session with createRecordNative, supplies
 * video and audio configs, save paths and encode method, then calls setNativeRecordConfig to push
 * a built NativeRecordConfig to the native side. Each startNativeReocord opens a segment with the
 * current mute, pitch, speed and volume. Raw frames go in through the send methods, and encoded
 * data comes back through two callback objects that forward to the caller's callbacks. Segments
 * can then be queried, cut, combined with progress reported through combineStatusCallBack, and
 * released with destory.
 */
package com.qihoo.livecloud.recordkit.record;

import com.qihoo.livecloud.recordkit.QHVCAudioRecordConfig;
import com.qihoo.livecloud.recordkit.QHVCRecordQOSStats;
import com.qihoo.livecloud.recordkit.QHVCVideoRecordConfig;
import com.qihoo.livecloud.recordkit.callback.QHVCAudioDataCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCJoinRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCRecordCallBack;
import com.qihoo.livecloud.recordkit.callback.QHVCVideoDataCallBack;
import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.SDKUtils;
import com.qihoo.livecloud.tools.Stats;

public class NativeRecord {
    static final String TAG = NativeRecord.class.getSimpleName();
    static {
        SDKUtils.loadLibrary(Stats.getContext(), "vsshoot");    //vsshoot 对外提供分段 拼接 信息接口
    }
    /**
     * Id returned by the most recent startRecord call, kept as returned even when negative.
     */
    private int currentRecordId;
    /**
     * Native session handle, -1 until a create method assigns it. Most native calls below take it
     * as their first argument.
     */
    private long recordHandle = -1;
    //配置 视频输入输出
    private NativeRecordConfig nativeRecordConfig;
    private QHVCVideoRecordConfig videoRecordConfig;
    private QHVCAudioRecordConfig audioRecordConfig;
    /**
     * Chooses which branch setNativeRecordConfig builds: 0 for video and audio, 1 for video only,
     * 2 for audio only. Any other value sets no fields.
     */
    private int recordType = 0;
    private int mute = 0;
    private int pitch = 0;
    private float speed = 1.0f;
    private int speedMode = 2;
    private int volume = 100;
    /**
     * Defaults used when setRecordSavePath has not run before setNativeRecordConfig reads them.
     */
    private String videoPath = "/sdcard/shoot";
    private String videoSegmentFolder = "/sdcard/shoot";
    private int mEncodeMethod;
    //callback
    private QHVCVideoDataCallBack videoDataCallBack;
    private QHVCAudioDataCallBack audioDataCallBack;
    private QHVCJoinRecordCallBack joinRecordCallBack;
    private QHVCRecordQOSStats qosStats;

    /**
     * Stores the type, switches native logging to match Logger.LOG_ENABLE, and replaces
     * recordHandle with a fresh session.
     */
    public long createRecordNative(int recordType) {
        this.recordType = recordType;
        enablelog(Logger.LOG_ENABLE ? 1 : 0);
        recordHandle = createRecordSession();
        return recordHandle;
    }

    /**
     * With a null or empty array no session is created, and the previous handle (-1 on a new
     * instance) is returned unchanged. Otherwise the array length is passed as the count.
     */
    public long createRecordNative(int recordType,SegmentInfo[] segmentInfos) {
        this.recordType = recordType;
        enablelog(Logger.LOG_ENABLE ? 1 : 0);
        if(segmentInfos!=null&&segmentInfos.length >0) {
            recordHandle = createRecordSessionWithSegmentInfos(segmentInfos, segmentInfos.length);
        }
        return recordHandle;
    }
    public void setQosStats(QHVCRecordQOSStats qosStats) {
        this.qosStats = qosStats;
    }

    public int getRecordType() {
        return recordType;
    }
    public void setRecordConfig(QHVCVideoRecordConfig videoRecordConfig, QHVCAudioRecordConfig audioRecordConfig) {
        this.videoRecordConfig = videoRecordConfig;
        this.audioRecordConfig = audioRecordConfig;
    }
    /**
     * Builds and sends the config only on the first call; later calls do nothing, so configs,
     * paths or encode method changed afterwards never reach the native side. setRecordConfig must
     * first supply a video config for types 0 and 1 and an audio config for types 0 and 2, because
     * those branches read it directly.
     */
    public void setNativeRecordConfig() {
        if(nativeRecordConfig==null){
            nativeRecordConfig = new NativeRecordConfig();
            // 0: video and audio, 1: video only, 2: audio only
            if(recordType == 0){
                //video
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setWidth(videoRecordConfig.getVideoWidth());
                nativeRecordConfig.setHeight(videoRecordConfig.getVideoHeight());
                nativeRecordConfig.setFps(videoRecordConfig.getFps());
                // The key frame interval is cast to int before multiplying, so an interval of 2 at
                // 30 fps gives a GOP of 60 frames.
                nativeRecordConfig.setGop_size((int)videoRecordConfig.getKeyFrameInterval() * videoRecordConfig.getFps());
                nativeRecordConfig.setVideo_codec(1);
                nativeRecordConfig.setVideo_bitrate(videoRecordConfig.getVideoBitrate());
                nativeRecordConfig.setVideoCallback(nativeRecordVideoDataCallback);
                //audio
                nativeRecordConfig.setChannels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setSamplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setOutput_channels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setOutput_samplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setAudio_codec(3);
                nativeRecordConfig.setAudio_bitrate(audioRecordConfig.getAudioBitrate());
                nativeRecordConfig.setHw_encode(1);
                nativeRecordConfig.setAudioCallback(nativeRecordAudioDataCallback);
                // This choice replaces the hw_encode value set just above: encode method 0 maps to
                // 1, and any other value maps to 0.
                if(mEncodeMethod == 0){
                    nativeRecordConfig.setHw_encode(1);
                }else {
                    nativeRecordConfig.setHw_encode(0);
                }
            }else if(recordType == 1){
                nativeRecordConfig.setOutput_filename(videoPath);
                nativeRecordConfig.setCache_path(videoSegmentFolder);
                nativeRecordConfig.setWidth(videoRecordConfig.getVideoWidth());
                nativeRecordConfig.setHeight(videoRecordConfig.getVideoHeight());
                nativeRecordConfig.setFps(videoRecordConfig.getFps());
                nativeRecordConfig.setGop_size((int)videoRecordConfig.getKeyFrameInterval() * videoRecordConfig.getFps());
                nativeRecordConfig.setVideo_codec(1);
                nativeRecordConfig.setVideo_bitrate(videoRecordConfig.getVideoBitrate());
                // Audio codec is 0 here, with no audio fields or audio callback set, whereas the
                // combined branch uses 3.
                nativeRecordConfig.setAudio_codec(0);
                nativeRecordConfig.setVideoCallback(nativeRecordVideoDataCallback);
                if(mEncodeMethod == 0){
                    nativeRecordConfig.setHw_encode(1);
                }else {
                    nativeRecordConfig.setHw_encode(0);
                }
            } else if (recordType == 2){
                //video
                nativeRecordConfig.setVideo_codec(0);
                //audio
                nativeRecordConfig.setChannels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setSamplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setOutput_channels(audioRecordConfig.getChannelNum());
                nativeRecordConfig.setOutput_samplerate(audioRecordConfig.getSampleRate());
                nativeRecordConfig.setSamplefmt(0);
                nativeRecordConfig.setAudio_codec(3);
                nativeRecordConfig.setAudio_bitrate(audioRecordConfig.getAudioBitrate());
                // Audio-only mode uses hw_encode 1 whatever the encode method is, and sets video
                // codec 0 above.
                nativeRecordConfig.setHw_encode(1);
                nativeRecordConfig.setAudioCallback(nativeRecordAudioDataCallback);
            }
            RecordLogger.i(TAG,"NativeRecord-NativeRecord:"+nativeRecordConfig.toString());
            // The native status is only logged, not returned to the caller.
            int status = setConfig(recordHandle, nativeRecordConfig);
            RecordLogger.i(TAG,"NativeRecord-setConfig:"+status);
        }
    }

    // 静音
    public void setMute(int isMute) {
        // Stored only. It takes effect when the next segment starts, because startNativeReocord
        // copies it into that segment's config.
        mute = isMute;
    }
    // 音调
    public void setPitch(int pitchNum) {
        pitch = pitchNum;
    }
    // 播放速度
    public void setSpeed(float s, int m) {
        speed = s;
        speedMode = m;
    }
    // 音频音量
    public void setVolume(int recordVolume) {
        volume = recordVolume;
    }
    public void setVideoDataCallBack(QHVCVideoDataCallBack videoDataCallBack) {
        this.videoDataCallBack = videoDataCallBack;
    }
    public void setAudioDataCallBack(QHVCAudioDataCallBack audioDataCallBack) {
        this.audioDataCallBack = audioDataCallBack;
    }
    /**
     * Stores the output file path and the segment cache folder, which setNativeRecordConfig reads
     * on its first call.
     */
    public void setRecordSavePath(String videoOutPutPath, String videoSegmentFolder, QHVCRecordCallBack qhvcRecordCallBack) {
        videoPath = videoOutPutPath;
        this.videoSegmentFolder = videoSegmentFolder;
    }
    public void setEncodeMethod(int _encodeMethod){
        mEncodeMethod = _encodeMethod;
    }

    //开始录制
    public int startNativeReocord() {
        //关联每个录制片段的配置
        SegmentConfig segmentConfig = new SegmentConfig();
        // The filename is left empty. The settings below are copied at this moment, so later
        // changes affect only the next segment.
        segmentConfig.setFilename("");
        //静音
        segmentConfig.setMute(this.mute);
        //音调
        segmentConfig.setPitch(this.pitch);
        //片段播放的速度
        segmentConfig.setSpeed(this.speed);
        //片段播放的速度模式
        segmentConfig.setSpeedMode(this.speedMode);
        // 音量
        segmentConfig.setVolume(this.volume);
        RecordLogger.i(TAG,"NativeRecord-segmentConfig:"+segmentConfig.toString());
        int recordId = startRecord(recordHandle, segmentConfig);
        RecordLogger.i(TAG,"NativeRecord-recordId:"+recordId);
        // The id is cached in currentRecordId and returned unchecked.
        currentRecordId = recordId;
        return currentRecordId;
    }

    //停止录制
    public int stopNativeReocord() {
        return stopRecord(recordHandle);
    }
    //音频数据发送
    public int sendNativeAudioData(byte[] buf, int size, long timestamp) {
        return sendAudioData(recordHandle, buf, size, timestamp);
    }
    //视频数据发送
    public int sendNativeViedoData(byte[] buf, int size, long timestamp, int type) {
        return sendViedoData(recordHandle, buf, size, timestamp, type);
    }

    /**
     * Planar form: the Y, U and V planes go in as three separate buffers, each with its own size.
     */
    public int sendNativeYUVViedoData(byte[] bufY,int size_y,byte[] bufU, int size_u,byte[] bufV, int size_v, long timestamp, int type){
        return sendYUVViedoData(recordHandle,bufY,size_y,bufU,size_u,bufV,size_v,timestamp,type);
    }

    //回调 组包录制
    CombineStatusCallBack combineStatusCallBack = new CombineStatusCallBack() {
        // Maps native combine status codes onto the caller's join callback: 0 reports progress, 1
        // passes the segment list and output file info, 2 cancels and -100 reports an error. Every
        // status also reaches the QOS dot with progress truncated to int (for example, 37.9
        // becomes 37), but only while a join callback is set.
        @Override
        public void status(CombineStatus status) {
            if (joinRecordCallBack != null) {
                if (status.getStatus() == 0) {
                    joinRecordCallBack.onProcess(status.getProgress());
                } else if (status.getStatus() == 1) {
                    RecordLogger.i(TAG, "NativeRecordCombine-onFinish-native—callback-" );
                    joinRecordCallBack.onFinish(status.getSegInfos(),status.getRecordFileInfo());
                } else if (status.getStatus() == 2) {
                    joinRecordCallBack.onCancel();
                } else if (status.getStatus() == -100) {
                    joinRecordCallBack.onError();
                }
                qosStats.dotRecordJoin(status.getStatus(),(int)status.getProgress(),0);
            }
        }
    };
    //合并片段控制
    public int startNativeCombine(QHVCJoinRecordCallBack qhvcJoinRecordCallBack) {
        // Stored before the native call so that status reports delivered during or after
        // startCombine reach this callback.
        this.joinRecordCallBack = qhvcJoinRecordCallBack;
        int status = startCombine(recordHandle, combineStatusCallBack);
        // onStart fires only when the native call returns 0. On any other status the caller gets
        // the code back with no callback.
        if (status == 0) {
            if (qhvcJoinRecordCallBack != null) {
                qhvcJoinRecordCallBack.onStart();
            }
        }
        return status;
    }
    public void cancelNativeCombine() {
        cancelCombine(recordHandle);
    }
    /**
     * Segment queries: one segment by index into a caller-supplied SegmentInfo, the total count,
     * or an array plus an entry count.
     */
    public int getNativeRecordInfo(int index, SegmentInfo segInfo){
       return getRecordInfo(recordHandle,index,segInfo);
    }
    public int getNativeRecordCount(){
        return getRecordCount(recordHandle);
    }
    public int getNativeReocrdInfos(SegmentInfo[] recordInfo, int cnt){
        return getRecordInfos(recordHandle,recordInfo,cnt);
    }

    public int nativeBackcut(BackCutParam backCutParam) {
        return backCut(recordHandle, backCutParam);
    }
    //背景音乐
    //设置背景音乐地址、起始时间、音量等参数
    public int setNativeBackgroundMusic(BackgroundMusic backgroundMusic) {
        return setBackgroundMusic(recordHandle, backgroundMusic);
    }
    //获取背景音乐的地址、起始时间、音量等参数
    public int getNativeBackgroundMusic(BackgroundMusic backgroundMusic) {
        return getBackgroundMusic(recordHandle, backgroundMusic);
    }

    //录制数据的回调
    NativeRecordVideoDataCallback nativeRecordVideoDataCallback = new NativeRecordVideoDataCallback() {
        // Forwards encoded video to the caller with -1 as the last argument. Nothing happens when
        // no video callback is set.
        @Override
        public void onEncodeData(byte[] dst, int size, long ts) {
            if (videoDataCallBack != null) {
                videoDataCallBack.onEncodeData(dst, size, ts, -1);
            }
        }
    };
    /**
     * Works like the video path, but forwards encoded audio without the extra argument.
     */
    NativeRecordAudioDataCallback nativeRecordAudioDataCallback = new NativeRecordAudioDataCallback() {
        @Override
        public void onEncodeData(byte[] dst, int size, long ts) {
            if (audioDataCallBack != null) {
                audioDataCallBack.onEncodeData(dst, size, ts);
            }
        }
    };
    /**
     * Frees the native session, then drops the three callback objects. recordHandle is left
     * unchanged.
     */
    public void destory() {
        RecordLogger.i(TAG, "NativeRecord---------release()----------");
        this.destory(recordHandle);
        if (nativeRecordVideoDataCallback != null) {
            nativeRecordVideoDataCallback = null;
        }
        if (nativeRecordAudioDataCallback != null) {
            nativeRecordAudioDataCallback = null;
        }
        if (combineStatusCallBack != null) {
            combineStatusCallBack = null;
        }

    }

    private native long createRecordSession();
    private native long createRecordSessionWithSegmentInfos(SegmentInfo[] segInfos,int cnt);

    private native int setConfig(long recordHandle, NativeRecordConfig recordConfig);

    private native int startRecord(long recordHandle, SegmentConfig segmentConfig);

    private native int stopRecord(long recordHandle);

    private native int sendAudioData(long recordHandle, byte[] buf, int size, long timestamp);

    private native int sendViedoData(long recordHandle, byte[] buf, int size, long timestamp, int type);

    private native int sendYUVViedoData(long recordHandle, byte[] bufY,int size_y,byte[] bufU, int size_u,byte[] bufV, int size_v, long timestamp, int type);

    private native int startCombine(long recordHandle, CombineStatusCallBack status);

    private native void cancelCombine(long recordHandle);

    private native int backCut(long recordHandle, BackCutParam backCutParam);

    private native int getBackgroundMusic(long recordHandle, BackgroundMusic backgroundMusic);

    private native int setBackgroundMusic(long recordHandle, BackgroundMusic backgroundMusic);

    private native void destory(long recordHandle);

    /**
     * Turns native logging on with 1 and off with 0. Both create methods call it before creating a
     * session.
     */
    private native void enablelog(int enable);

    //录制的分片信息
    private native int getRecordInfo(long recordHandle, int index, SegmentInfo segmentInfo);
    private native int getRecordCount(long recordHandle);
    private native int getRecordInfos(long recordHandle, SegmentInfo[] segmentInfos, int cnt);

    /**
     * Static, so it needs no session: it passes a file name and a RecordFileInfo to native code
     * and returns the native status.
     */
    public static native int getFileInfo(String fileName, RecordFileInfo recordFileInfo);

}
