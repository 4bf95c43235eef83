package com.sdk.imp;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.imp.internal.AdEventReporter;
import com.sdk.imp.internal.EventTracker;

import java.util.List;

/**
 * The VAST agent of one shown video ad: fires the ad's tracking urls for player events, keeps the
 * play progress and opens the click-through. The static helpers report failures of an ad model.
 */
public class AdController {

    /** VAST tracking events; fromName maps the names used in VAST documents. */
    public enum AdEvent {
        IMPRESSION("Impression"),
        CREATE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        MUTE("mute"),
        UNMUTE("unmute"),
        PAUSE("pause"),
        RESUME("resume"),
        SKIP("skip"),
        CLOSE("close"),
        PROGRESS("progress"),
        FULL_SCREEN("fullscreen"),
        EXIT_FULL_SCREEN("exitFullscreen"),
        CLICK_TRACKING("ClickTracking"),
        COMPANION_CLICK_TRACKING("CompanionClickTracking"),
        ERROR("Error"),
        UNKNOWN("");

        private final String vastName;

        AdEvent(String vastName) {
            this.vastName = vastName;
        }

        public String getVastName() {
            return vastName;
        }

        public static AdEvent fromName(String name) {
            if (!TextUtils.isEmpty(name)) {
                for (AdEvent e : values()) {
                    if (e.vastName.equalsIgnoreCase(name.trim())) {
                        return e;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    private final AdInfo adInfo;
    private AdInfo.AdImage selectedImage;
    private int progress;

    public AdController(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** The ad's tracking urls by event; null without an ad. */
    public java.util.Map<AdEvent, List<String>> getTracker() {
        return adInfo == null ? null : adInfo.getTrackingUrls();
    }

    public void setSelectedImage(AdInfo.AdImage image) {
        this.selectedImage = image;
    }

    public AdInfo.AdImage getSelectedImage() {
        return selectedImage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progressMs) {
        this.progress = progressMs;
    }

    /** Fires every url the ad lists for the event (and the selected companion's). */
    public void reportEvent(AdEvent event) {
        if (adInfo == null || event == null) {
            return;
        }
        fire(adInfo.getTrackingUrls().get(event));
        if (selectedImage != null) {
            fire(selectedImage.getCompanionTrackings().get(event));
        }
    }

    /** Like reportEvent, with the play position (ms) put into the urls' [CONTENTPLAYHEAD] macro. */
    public void reportProgressEvent(AdEvent event, int progressMs, int extra) {
        this.progress = progressMs;
        if (adInfo == null || event == null) {
            return;
        }
        List<String> urls = adInfo.getTrackingUrls().get(event);
        if (urls != null) {
            String head = formatTime(progressMs);
            for (String url : urls) {
                AdEventReporter.reportUrl(url.replace("[CONTENTPLAYHEAD]", Uri.encode(head)));
            }
        }
    }

    /** Opens the click-through in the browser and fires the click trackers. */
    public void handleClick(Activity activity) {
        reportEvent(AdEvent.CLICK_TRACKING);
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickThrough()) && activity != null) {
            try {
                IntentHelper.openWithFallback(activity, Uri.parse(adInfo.getClickThrough()));
            } catch (Exception ignored) {
            }
        }
    }

    private static void fire(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                AdEventReporter.reportUrl(url);
            }
        }
    }

    private static String formatTime(int ms) {
        int s = ms / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d.%03d", s / 3600, (s / 60) % 60, s % 60, ms % 1000);
    }

    /** A VAST error of a shown ad: its Error urls get the code in the [ERRORCODE] macro. */
    public static void reportError(AdInfo info, int code) {
        if (info == null) {
            return;
        }
        List<String> urls = info.getTrackingUrls().get(AdEvent.ERROR);
        if (urls != null) {
            for (String url : urls) {
                AdEventReporter.reportUrl(url.replace("[ERRORCODE]", String.valueOf(code)));
            }
        }
        EventTracker.track(com.sdk.api.Const.Event.DEFAULT, info.getAdData() == null ? null : info.getAdData().getPosid(), code, 0, null);
    }

    /** A VAST document that could not be used (status = the parser's code). */
    public static void recordParseFailure(AdInfo info, int status) {
        reportError(info, status);
    }
}
