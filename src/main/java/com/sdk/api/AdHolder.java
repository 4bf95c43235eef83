/*
 * Pairs a click listener with a video card ad behind read-only getters, and declares callback
 * interfaces for an ad being shown, closed or opening a URL, and for clicks.
 */
package com.sdk.api;

public class AdHolder {
    private ClickListener listener;
    private VideoCardAd videoCardAd;

    public ClickListener getListener() {
        return this.listener;
    }

    public VideoCardAd getVideoCardAd() {
        return this.videoCardAd;
    }

    public interface EventListener {
        void onShown();

        void onClosed();

        void onUrlOpened(final String url);
    }

    public interface ClickListener {
        void onClick();
    }
}
