/*
 * Shared static settings for the live module: one beauty filter option set, a ladder of video
 * encoder sizes, web page addresses built by appending paths and query flags to LiveApi.H5_URL,
 * and integer codes for roles and a missing value.
 */
package com.dralerel.live;

import com.dralerel.live.data.request.LiveApi;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class LiveConfig {
    public static final BeautyOptions beautyOptions = new BeautyOptions(1, 0.5F, 0.5F, 0.1F);

    /**
     * Ordered from smallest to largest frame, 320x240 up to 1280x720. The 960x540 entry is built
     * with an explicit width and height rather than a named constant.
     */
    public static VideoEncoderConfiguration.VideoDimensions[] videoDimensions = {
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_840x480,
            new VideoEncoderConfiguration.VideoDimensions(960, 540),
            VideoEncoderConfiguration.VD_1280x720,
    };
    public static final String liveUrl = LiveApi.H5_URL + "live?close_slide=1";
    public static final String rankingUrl = LiveApi.H5_URL + "live/ranking?close_slide=1";
    public static final String levelsUrl = LiveApi.H5_URL + "levels";
    public static final String bagUrl = LiveApi.H5_URL + "live/bag?close_slide=1&hide_title=1";
    public static final String userUrl = LiveApi.H5_URL + "live/user";
    public static final String trueloveFaqUrl = LiveApi.H5_URL + "live/truelove-faq";
    // 申请主播
    public static final String applyLiveUrl = LiveApi.H5_URL + "live/applyLive";


    /**
     * Role codes are 1 for broadcaster and 2 for audience, and -99 marks an unset value. These
     * three fields are not final.
     */
    public static int typeBroadcaster = 1;
    public static int typeAudience = 2;
    public static int noValue = -99;

}
