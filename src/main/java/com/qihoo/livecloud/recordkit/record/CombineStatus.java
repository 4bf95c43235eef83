/*
 * Carries one progress report from the native segment combine: the session handle, a status code,
 * a progress value, an error number, the segment list, the output file info and a free user
 * string. NativeRecord's combine callback uses status to choose which user callback fires. It
 * reads progress for ongoing updates, and the segment list with file info when the combine
 * finishes. The nested ERRCODE constants name the error numbers, with 0 for success.
 */
package com.qihoo.livecloud.recordkit.record;

import java.util.Arrays;

public class CombineStatus {
    /**
     * Starts at -1, the same value NativeRecord uses for a session handle that was never created.
     */
    private long shoot_handle = -1;
    /**
     * As read by NativeRecord: 0 means in progress, 1 finished, 2 cancelled and -100 error. Any
     * other value triggers no user callback.
     */
    private int status;
    private float progress = 0;
    private int err_no;
    private SegmentInfo []segInfos;
    private RecordFileInfo recordFileInfo;
    /**
     * Stored apart from segInfos, and nothing here keeps it equal to the array length, so readers
     * should not assume the two match.
     */
    private int seg_infos_count;
    private String userExt;


    public long getShoot_handle() {
        return shoot_handle;
    }

    public void setShoot_handle(long shoot_handle) {
        this.shoot_handle = shoot_handle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getErr_no() {
        return err_no;
    }

    public void setErr_no(int err_no) {
        this.err_no = err_no;
    }

    public SegmentInfo[] getSegInfos() {
        return segInfos;
    }

    public void setSegInfos(SegmentInfo[] segInfos) {
        this.segInfos = segInfos;
    }

    public RecordFileInfo getRecordFileInfo() {
        return recordFileInfo;
    }

    public void setRecordFileInfo(RecordFileInfo recordFileInfo) {
        this.recordFileInfo = recordFileInfo;
    }

    public int getSeg_infos_count() {
        return seg_infos_count;
    }

    public void setSeg_infos_count(int seg_infos_count) {
        this.seg_infos_count = seg_infos_count;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    /**
     * Arrays.toString prints a null segment array as null rather than throwing, and prints each
     * element through its own toString.
     */
    @Override
    public String toString() {
        return "CombineStatus{" +
                "shoot_handle=" + shoot_handle +
                ", status=" + status +
                ", progress=" + progress +
                ", err_no=" + err_no +
                ", segInfos=" + Arrays.toString(segInfos) +
                ", recordFileInfo=" + recordFileInfo +
                ", seg_infos_count=" + seg_infos_count +
                ", userExt='" + userExt + '\'' +
                '}';
    }

    /**
     * Package-private, so only code in this package can refer to these names. Every failure code
     * is negative.
     */
    interface ERRCODE {
        public static final int VS_ERR_OK = 0;
        public static final int VS_ERR_CONFIG			   = -997;
        public static final int VS_ERR_INVOKE		       = -998;
        public static final int VS_ERR_PTS				   = -999;
        public static final int VS_ERR_INPUT_PARAM		   = -899;
        public static final int VS_ERR_FILE_CORRUPT		   = -787;
        public static final int VS_ERR_TMPNAM_FAILED	   = -788;
        public static final int VS_ERR_CREATE_FILTER_FAILED= -789;
        public static final int VS_ERR_FILL_AUDIO_FAILED   = -790;
        public static final int tVS_ERR_WRITE_FILE_FAILED  = -791;
        public static final int VS_ERR_AV_SEEK_FRAME_FAILED= -792;
        public static final int VS_ERR_OPEN_DECODER_FAILED = -793;
        public static final int VS_ERR_OPEN_ENCODER_FAILED = -794;
        public static final int VS_ERR_NEW_STREAM_FAILED   = -795;
        public static final int VS_ERR_OPEN_FILE_FAILED	   = -796;
        public static final int VS_ERR_CREATE_THREAD_FAILED= -797;
        public static final int VS_ERR_MALLOC_FAILED	   = -798;
        public static final int VS_ERR_PARAM_ERR		   = -799;
        public static final int VS_ERR_ENCODE_FAILED       = -789;
        public static final int VS_ERR_INVALID_AUDIO_STREAM = -786;
    }
}
