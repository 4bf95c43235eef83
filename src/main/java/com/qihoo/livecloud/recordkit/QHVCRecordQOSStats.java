/*
 * Builds recording quality statistics and hands them to Stats.notifyCommonStat under the session
 * id given at construction. Each dot method gathers its event's values into a fresh HashMap. It
 * then passes that map to notifyStat with an event name, a step code from the ST_ constants and an
 * error code. notifyStat adds so_ver, and getKvList flattens the map into key=value pairs joined
 * by &, with values run through UrlSafeEncode and keys renamed through keyMaps where an entry
 * exists. The only state is the sid and nativeVersion fields plus the static keyMaps table shared
 * by all instances.
 */
package com.qihoo.livecloud.recordkit;

import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.UrlSafeEncode;

import java.util.HashMap;

/**
 * @desc 录制统计
 */
public class QHVCRecordQOSStats {
    /**
     * 成功
     */
    public static final int ERR_OK = 0;
    /**
     * 录制配置
     */
    public static final int ST_RECORD_CONFIG = 510;
    /**
     * 录制采集
     */
    public static final int ST_RECORD_CAPTURE = 501;
    /**
     * 闭麦
     */
    public static final int ST_RECORD_MUTE = 502;
    /**
     * 片段录制结束
     */
    public static final int ST_RECORD_SEG = 511;
    /**
     * 合成录制mp4
     */
    public static final int ST_RECORD_JOIN = 512;
    /**
     * 点击截取当前图片
     */
    public static final int ST_RECORD_PHOTO = 513;

    /**
     * Static rename table shared by every instance and consulted by getAKey; a key with no entry
     * is sent under its own name.
     */
    private static HashMap<String, String> keyMaps = new HashMap<>();
    private String sid;
    /**
     * notifyStat adds this as so_ver to every event; it starts as an empty string.
     */
    private String nativeVersion = "";

    public QHVCRecordQOSStats(String sid) {
        this.sid = sid;
    }

    /**
     * Returns the keyMaps entry for k when one exists, otherwise k itself, so unmapped keys pass
     * through unchanged.
     */
    private static String getAKey(String k) {
        if (keyMaps.containsKey(k)) {
            return keyMaps.get(k);

        } else {
            return k;
        }
    }

    /**
     * Serialises the map as key=value pairs joined by &. For example, {fps=30, bvideo=1} becomes
     * fps=E(30)&bvideo=E(1), where E is UrlSafeEncode.encode, and the pair order follows HashMap
     * iteration, which is not defined. Entries whose value is null are skipped entirely.
     */
    private String getKvList(HashMap<String, ?> kvList) {
        // Null or empty input yields an empty string rather than null.
        if (kvList == null || kvList.size() <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String key : kvList.keySet()) {
            final Object val = kvList.get(key);
            if (val != null) {
                sb.append(getAKey(key));
                sb.append("=");
                sb.append(UrlSafeEncode.encode(val.toString()));
                sb.append("&");
            }
        }

        // Drops the trailing & left after the last pair; the length check covers a map whose
        // values were all null, where nothing was appended.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }


    public void notifyStat(String eventCode, int nextCode, int errCode, HashMap<String, Object> kvList) {
        // A null map is replaced with an empty one so so_ver is still reported; a non-null map is
        // modified in place, so the caller's map gains the so_ver entry.
        if (kvList == null) {
            kvList = new HashMap<>();
        }

        // Put after the caller's entries, so a caller-supplied so_ver is overwritten by
        // nativeVersion.
        kvList.put("so_ver", nativeVersion);
        String kvListStr = getKvList(kvList);
        Stats.notifyCommonStat(this.sid, eventCode, nextCode, errCode, kvListStr);
    }

    /**
     * 录制采集状态信息
     *
     * @param videoConfig 视频配置
     * @param audioConfig 音频配置
     */
    public void dotRecordCapture(QHVCVideoRecordConfig videoConfig, QHVCAudioRecordConfig audioConfig) {
        // bvideo and baudio are sent as 1 or 0 in every case; the other video and audio fields
        // appear only when the matching config is non-null.
        HashMap<String, Object> kvList = new HashMap<>();
        if (videoConfig != null) {
            kvList.put("bvideo", 1);
            // Sizes are sent as width*height text, e.g. 720*1080 for the builder defaults.
            kvList.put("capture_wh", videoConfig.getVideoWidth() + "*" + videoConfig.getVideoHeight());
            // 预览尺寸固定
            kvList.put("preview_wh", "720*1280");
            kvList.put("fps", videoConfig.getFps());
        } else {
            kvList.put("bvideo", 0);
        }
        if (audioConfig != null) {
            kvList.put("baudio", 1);
            kvList.put("noc", audioConfig.getChannelNum());
            kvList.put("sr", audioConfig.getSampleRate());
        } else {
            kvList.put("baudio", 0);
        }
        notifyStat("record_capture", ST_RECORD_CAPTURE, ERR_OK, kvList);
    }

    /**
     * 录制闭麦状态信息
     *
     * @param mute 是否静音
     */
    public void dotRecroddMute(boolean mute) {
        HashMap<String, Object> kvList = new HashMap<>();
        kvList.put("mute", mute ? 1 : 0);
        notifyStat("record_mute", ST_RECORD_MUTE, ERR_OK, kvList);
    }

    /**
     * 录制配置信息
     *
     * @param videoConfig 视频配置
     * @param audioConfig 音频配置
     */
    public void dotRecordConfig(QHVCVideoRecordConfig videoConfig, QHVCAudioRecordConfig audioConfig) {
        // Unlike dotRecordCapture, a null config just omits its fields with no presence flag,
        // while container is always mp4.
        HashMap<String, Object> kvList = new HashMap<>();
        if (videoConfig != null) {
            kvList.put("vbr", videoConfig.getVideoBitrate());
            kvList.put("fps", videoConfig.getFps());
            kvList.put("encode_wh", videoConfig.getVideoWidth() + "*" + videoConfig.getVideoHeight());
            int videoCodcFormat = videoConfig.getVideoCodecFormat();
            // Only codec 0 is reported as h264; every other value is reported as h265.
            kvList.put("vcodec", videoCodcFormat == 0 ? "h264" : "h265");
        }
        if (audioConfig != null) {
            kvList.put("abr", audioConfig.getAudioBitrate());
            kvList.put("noc", audioConfig.getChannelNum());
            kvList.put("sr", audioConfig.getSampleRate());
            int audioCodecFormat = audioConfig.getAudioCodecFormat();
            // Only format 0 is reported as aac; every other value is reported as pcm.
            kvList.put("acodec", audioCodecFormat == 0 ? "aac" : "pcm");
        }
        kvList.put("container", "mp4");
        notifyStat("record_config", ST_RECORD_CONFIG, ERR_OK, kvList);
    }

    /**
     * 录制分片信息
     *
     * @param segId    片段id
     * @param duration 片段长度
     * @param speed    速度
     * @param errCode  错误码 0 成功
     */
    public void dotRecordSeg(int segId, long duration, float speed, int errCode) {
        // errCode is passed through unchanged, so failed and successful segments share the
        // record_seg event name.
        HashMap<String, Object> kvList = new HashMap<>();
        kvList.put("segId", segId);
        kvList.put("duration", duration);
        kvList.put("speed", speed);
        notifyStat("record_seg", ST_RECORD_SEG, errCode, kvList);
    }

    /**
     * 合成分片信息
     *
     * @param status   状态
     * @param duration 时长
     * @param errCode  错误码 0 成功
     */
    public void dotRecordJoin(int status, int duration, int errCode) {
        HashMap<String, Object> kvList = new HashMap<>();
        kvList.put("status", status);
        kvList.put("duration", duration);
        notifyStat("record_join", ST_RECORD_JOIN, errCode, kvList);
    }

    /**
     * 截取照片信息
     *
     * @param width  照片宽度
     * @param height 照片高度
     * @param format 图片格式
     */
    public void dotRecordPhoto(int width, int height, String format) {
        // The error code is fixed at 0, the same as ERR_OK, so photo events always report success.
        HashMap<String, Object> kvList = new HashMap<>();
        kvList.put("out_wH", width + "*" + height);
        kvList.put("format", format);
        notifyStat("record_photo", ST_RECORD_PHOTO, 0, kvList);
    }

}
