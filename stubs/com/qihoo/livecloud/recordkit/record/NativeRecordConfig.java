// Stand-in for the Qihoo LiveCloud SDK (not a public package): NativeRecordConfig
package com.qihoo.livecloud.recordkit.record;

/** Input and output settings of a recording session. */
public class NativeRecordConfig {
    private NativeRecordAudioDataCallback audioCallback;

    public void setAudioCallback(NativeRecordAudioDataCallback audioCallback) { this.audioCallback = audioCallback; }

    public NativeRecordAudioDataCallback getAudioCallback() { return audioCallback; }

    private int audio_bitrate;

    public void setAudio_bitrate(int audio_bitrate) { this.audio_bitrate = audio_bitrate; }

    public int getAudio_bitrate() { return audio_bitrate; }

    private int audio_codec;

    public void setAudio_codec(int audio_codec) { this.audio_codec = audio_codec; }

    public int getAudio_codec() { return audio_codec; }

    private String cache_path;

    public void setCache_path(String cache_path) { this.cache_path = cache_path; }

    public String getCache_path() { return cache_path; }

    private int channels;

    public void setChannels(int channels) { this.channels = channels; }

    public int getChannels() { return channels; }

    private int fps;

    public void setFps(int fps) { this.fps = fps; }

    public int getFps() { return fps; }

    private int gop_size;

    public void setGop_size(int gop_size) { this.gop_size = gop_size; }

    public int getGop_size() { return gop_size; }

    private int height;

    public void setHeight(int height) { this.height = height; }

    public int getHeight() { return height; }

    private int hw_encode;

    public void setHw_encode(int hw_encode) { this.hw_encode = hw_encode; }

    public int getHw_encode() { return hw_encode; }

    private int output_channels;

    public void setOutput_channels(int output_channels) { this.output_channels = output_channels; }

    public int getOutput_channels() { return output_channels; }

    private String output_filename;

    public void setOutput_filename(String output_filename) { this.output_filename = output_filename; }

    public String getOutput_filename() { return output_filename; }

    private int output_samplerate;

    public void setOutput_samplerate(int output_samplerate) { this.output_samplerate = output_samplerate; }

    public int getOutput_samplerate() { return output_samplerate; }

    private int samplefmt;

    public void setSamplefmt(int samplefmt) { this.samplefmt = samplefmt; }

    public int getSamplefmt() { return samplefmt; }

    private int samplerate;

    public void setSamplerate(int samplerate) { this.samplerate = samplerate; }

    public int getSamplerate() { return samplerate; }

    private NativeRecordVideoDataCallback videoCallback;

    public void setVideoCallback(NativeRecordVideoDataCallback videoCallback) { this.videoCallback = videoCallback; }

    public NativeRecordVideoDataCallback getVideoCallback() { return videoCallback; }

    private int video_bitrate;

    public void setVideo_bitrate(int video_bitrate) { this.video_bitrate = video_bitrate; }

    public int getVideo_bitrate() { return video_bitrate; }

    private int video_codec;

    public void setVideo_codec(int video_codec) { this.video_codec = video_codec; }

    public int getVideo_codec() { return video_codec; }

    private int width;

    public void setWidth(int width) { this.width = width; }

    public int getWidth() { return width; }

    @Override
    public String toString() {
        return "NativeRecordConfig{" + "audio_bitrate=" + audio_bitrate + ", " + "audio_codec=" + audio_codec + ", " + "cache_path=" + cache_path + ", " + "channels=" + channels + ", " + "fps=" + fps + ", " + "gop_size=" + gop_size + ", " + "height=" + height + ", " + "hw_encode=" + hw_encode + ", " + "output_channels=" + output_channels + ", " + "output_filename=" + output_filename + ", " + "output_samplerate=" + output_samplerate + ", " + "samplefmt=" + samplefmt + ", " + "samplerate=" + samplerate + ", " + "video_bitrate=" + video_bitrate + ", " + "video_codec=" + video_codec + ", " + "width=" + width + "}";
    }
}
