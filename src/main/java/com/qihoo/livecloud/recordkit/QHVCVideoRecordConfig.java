/*
 * Holds video recording settings, built through the nested Builder, whose fields start at 720 by
 * 1080, 30 fps, key frame interval 2, bitrate 1000000 and codec format 0. Each setter stores its
 * value without checks and returns the builder for chaining. build copies the fields into a new
 * config, which offers getters only, so a built config cannot be changed through its own methods.
 * QHVCRecordQOSStats reads width, height, fps, bitrate and codec format from it.
 */
package com.qihoo.livecloud.recordkit;

import java.util.Map;

public class QHVCVideoRecordConfig {
    private int videoWidth;
    private int videoHeight;
    private int fps;
    private float keyFrameInterval;
    private int videoBitrate;
    private int videoCodecFormat;
    /**
     * Extra options map, null by default; only the reference is held, so changes made to the map
     * after build are seen through getOptionVideoConfig.
     */
    private Map<String, String> optionVideoConfig;


    /**
     * Copies every builder field, so later setter calls on the same builder do not alter configs
     * already built; the option map is the exception, since only its reference is copied.
     */
    private QHVCVideoRecordConfig(Builder builder) {
        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.fps = builder.fps;
        this.keyFrameInterval = builder.keyFrameInterval;
        this.videoBitrate = builder.videoBitrate;
        this.videoCodecFormat = builder.videoCodecFormat;
        this.optionVideoConfig = builder.optionVideoConfig;
    }

    // 私有化构造函数
    private QHVCVideoRecordConfig() {
        // Sets the same defaults as Builder(); being private, it can be called only from inside
        // this class.
        this.videoWidth = 720;
        this.videoHeight = 1080;
        this.fps = 30;
        this.keyFrameInterval = 2;
        this.videoBitrate = 1000000;
        // 0 表示 h264
        this.videoCodecFormat = 0;
        this.optionVideoConfig = null;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getFps() {
        return fps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public float getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public int getVideoCodecFormat() {
        return videoCodecFormat;
    }

    public Map<String, String> getOptionVideoConfig() {
        return optionVideoConfig;
    }

    /**
     * A Builder can be reused: each build call produces a separate config from the builder's
     * current field values.
     */
    public static class Builder {
        private int videoWidth;
        private int videoHeight;
        private int fps;
        private float keyFrameInterval;
        private int videoBitrate;
        private int videoCodecFormat;
        private Map<String, String> optionVideoConfig;

        public Builder() {
            this.videoWidth = 720;
            this.videoHeight = 1080;
            this.fps = 30;
            this.keyFrameInterval = 2;
            this.videoBitrate = 1000000;
            // 0 表示 h264
            this.videoCodecFormat = 0;
            this.optionVideoConfig = null;
        }

        /**
         * No range check: zero or negative sizes pass straight into the config and into the
         * capture_wh and encode_wh statistics.
         */
        public Builder setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setKeyFrameInterval(float keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
            return this;
        }

        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        /**
         * Any int is accepted; the statistics code reports 0 as h264 and any other value as h265.
         */
        public Builder setVideoCodecFormat(int videoCodecFormat) {
            this.videoCodecFormat = videoCodecFormat;
            return this;
        }

        public Builder setOptionVideoConfig(Map<String, String> optionVideoConfig) {
            this.optionVideoConfig = optionVideoConfig;
            return this;
        }

        public QHVCVideoRecordConfig build() {
            return new QHVCVideoRecordConfig(this);
        }

    }

    @Override
    public String toString() {
        // optionVideoConfig is left out of the text.
        return "QHVCVideoRecordConfig{" +
                "videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", fps=" + fps +
                ", keyFrameInterval=" + keyFrameInterval +
                ", videoBitrate=" + videoBitrate +
                ", videoCodecFormat=" + videoCodecFormat +
                '}';
    }
}
