package com.sdk.api;

public final class Const {

    /**
     * Event keys passed to EventTracker along with a posId, an error code and a duration. Add new
     * values only at the end, which keeps the ordinal of every existing value unchanged.
     */
    public static enum Event {
        DEFAULT,
        NO_LOAD,
        LOAD,
        LOADED,
        LOADFAIL,
        DATA_ERROR,
        GET_VIEW,
        SHOW,
        SHOW_FAIL,
        SHOW_SUCCESS,
        PARSE_START,
        PARSE_SUCCESS,
        PARSE_FAIL,
        LOAD_KB,
        REPORT_SHOW,
        REPORT_CLICK,
        DATA_LOADED,
        STATIC_IMAGE_LOADED,
        GIF_IMAGE_LOADED,
        DATA_STATIC_IMAGE_LOADED,
        DATA_GIF_IMAGE_LOADED,
        IMPRESSION,
        END_IMPRESSION,
        CLICKVIEW,
        CLICKSKIP,
        TIPS_IMPRESSION,
        TIPS_CLICK,
        MEDIA_PLAYBACK_ERROR, // video play error
        BS_LOAD, // load BS ad
        /**
         * CommonAdView reports this value and BS_LOAD_FAIL when it delivers a load result to its
         * listener.
         */
        BS_LOAD_SUCCESS,
        BS_LOAD_FAIL,
        BS_PRELOAD, // pre-load BS ad
        BS_PRELOAD_SUCCESS,
        BS_PRELOAD_FAIL,
        BS_IMAGE_DOWNLOAD_SUCCESS,
        BS_IMAGE_DOWNLOAD_FAIL,
        BS_VIDEO_DOWNLOAD_SUCCESS,
        BS_VIDEO_DOWNLOAD_FAIL, // video is not download
        BS_IMPRESSION, // ad is shown
        BS_LEARN_MORE, // click "learn more" in ad
        BS_REPLAY, // click "replay" in ad
        BS_SKIP, // click "skip" in ad
        BS_FINISHED, // finish video play
        BS_PLAYBACK_ERROR, // video play error
        BS_LIMITE_FREQUENCY,
        VAST_PARSE_SUCCESS,
        VAST_PARSE_START,
        VAST_PARSE_FAIL,
        DOWNLOAD_START,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL,
        GET_Ad,
        AD_EXPIRED,
        CREATE_VIEW_SUCCESS,
        CREATE_VIEW_FAIL,
        CREATE_VIEW_DETAIL_INFO,     // 广告视图创建过程信息
        LOAD_START,
        LOAD_PICKS_AD_START,         // 精选广告load
        LOAD_PICKS_AD_SUCCESS,       // 精选广告加载成功
        LOAD_PICKS_AD_FAIL,          // 精选广告load fail
        LOAD_TOTAL,
        CALLBACK_SUCCESS,            // 回调成功
        CALLBACK_FAILED,             // 回调失败
        CLICKED,                     // 广告点击
        GET_AD_SUCCESS,              // 获取到广告
        GET_AD_FAIL,                 // 没有广告可以显示
        FEED_IMAGE_LOAD,             // feed广告图片load
        FEED_IMAGE_LOADED,           // 图片加载完毕
        FEED_IMAGE_LOADFAIL,         // 图片加载失败
        FEED_BIT_SAVE,               // 图片保存大图
        FEED_BIT_SAVE_SUCCESS,       // 图片保存大图成功
        FEED_BIT_SAVE_FAIL,          // 图片保存大图失败
        LOAD_PICKS_NET_SUCCESS,      // 精选网络广告加载成功
        LOAD_PICKS_NET_FAIL,         // 精选网络广告load fail
        LOAD_PICKS_CACHE_SUCCESS,    // 精选缓存加载成功
        LOAD_PICKS_CACHE_FAIL,       // 精选缓存load fail
        /**
         * BannerView reports loadAd when a load starts. It reports the other values below, one per
         * listener callback: onLoaded for a shown ad, onFailed for a show failure, onAdPrepared
         * and onAdPrepareFail for preparation, and onClicked for a click.
         */
        BannerView_loadAd,
        BannerView_onLoaded,
        BannerView_onFailed,
        BannerView_onAdPrepareFail,
        BannerView_onAdPrepared,
        BannerView_onClicked,
        BannerViewController_loadAd,
        BannerViewController_onFailed,
        BannerViewController_onAdLoaded,
        BannerViewController_loadBannerFromAd,
        BannerViewController_parseHtmlData,
        HtmlBanner_loadBanner,
        START_NET_REQUEST
    }

}
