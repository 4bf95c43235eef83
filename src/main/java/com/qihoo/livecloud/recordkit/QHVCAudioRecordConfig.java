/*
 * Holds audio capture and encode settings made through the nested Builder. A caller sets only the
 * values it needs on a Builder, and build() copies every builder field into a new config that
 * exposes them through getters. Unset fields keep the Builder defaults. The custom option map is
 * passed along as the same object, not copied.
 */
package com.qihoo.livecloud.recordkit;

import java.util.Map;

public class QHVCAudioRecordConfig {

    private int sampleRate;//音频采样频率
    private int audioBitrate;//音频的比特率
    private int channelNum;//音频渠道数
    private int audioCodecFormat;//音频编码格式
    private Map<String,String> optionAudioConfig;//音频自定义参数配置

    private QHVCAudioRecordConfig(){

    }

    /**
     * This is the only way to make an instance from outside, since the no-argument constructor is
     * private. Later setter calls on the Builder do not change a config already built, though both
     * share the option map object.
     */
    private QHVCAudioRecordConfig(Builder builder){
        sampleRate = builder.sampleRate;
        audioBitrate = builder.audioBitrate;
        channelNum = builder.channelNum;
        audioCodecFormat = builder.audioCodecFormat;
        optionAudioConfig = builder.addAudioConfig;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getAudioCodecFormat(){
        return audioCodecFormat;
    }

    public Map<String, String> getOptionAudioConfig() {
        return optionAudioConfig;
    }

    @Override
    public String toString() {
        // Leaves the custom option map out, so a logged config shows only the four numeric
        // settings.
        return "QHVCAudioRecordConfig{" +
                "sampleRate=" + sampleRate +
                ", audioBitrate=" + audioBitrate +
                ", channelNum=" + channelNum +
                ", audioCodecFormat=" + audioCodecFormat +
                '}';
    }

    public static class Builder{

        private int sampleRate = 44100;
        /**
         * 1024 * 96 evaluates to 98304 bits per second.
         */
        private int audioBitrate = 1024 * 96;//默认设置音频码率为96kbps
        private int channelNum = 1;//声道
        private int audioCodecFormat = 0;//音频编码格式
        /**
         * Null by default, so getOptionAudioConfig() returns null unless setAddAudioConfig was
         * called.
         */
        private Map<String,String> addAudioConfig = null;

        public Builder setSampleRate(int sampleRate){
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        public Builder setChannelNum(int channelNum) {
            this.channelNum = channelNum;
            return this;
        }

        /**
         * Whatever int is passed is stored as the codec format; no range check is made.
         */
        public Builder setAudioCodecFormat(int codecCompatibleMode){
            this.audioCodecFormat = codecCompatibleMode;
            return this;
        }

        public Builder setAddAudioConfig(Map<String,String> addAudioConfig) {
            this.addAudioConfig = addAudioConfig;
            return this;
        }

        public QHVCAudioRecordConfig build(){
            return new QHVCAudioRecordConfig(this);
        }

    }

}
