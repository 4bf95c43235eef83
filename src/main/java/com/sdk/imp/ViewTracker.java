package com.sdk.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sdk.api.NativeAd;
import com.sdk.utils.internal.ViewVisibilityUtils;

/**
 * Watches a registered native ad view and calls the impression callback once the view has been
 * visible (at least half of it on a lit screen) for a second; with forceShow the impression counts
 * as soon as tracking starts. Checks run on the main thread while tracking is not paused.
 */
public class ViewTracker {
    private static final long CHECK_INTERVAL_MILLIS = 250L;
    private static final long MIN_VISIBLE_MILLIS = 1000L;
    private static final int MIN_VISIBLE_PERCENT = 50;

    private final Context context;
    private final View view;
    private final NativeAd.ImpressionCallback callback;
    private final boolean forceShow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean paused;
    private boolean reported;
    private long visibleSince;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!running || paused || reported) {
                return;
            }
            if (ViewVisibilityUtils.isScreenOn(context)
                    && ViewVisibilityUtils.isViewVisible(context, view, MIN_VISIBLE_PERCENT)) {
                long now = System.currentTimeMillis();
                if (visibleSince == 0) {
                    visibleSince = now;
                }
                if (now - visibleSince >= MIN_VISIBLE_MILLIS) {
                    reportImpression();
                    return;
                }
            } else {
                visibleSince = 0;
            }
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    public ViewTracker(Context context, View view, NativeAd.ImpressionCallback callback, boolean forceShow) {
        this.context = context;
        this.view = view;
        this.callback = callback;
        this.forceShow = forceShow;
    }

    public void start() {
        running = true;
        paused = false;
        if (forceShow) {
            reportImpression();
            return;
        }
        handler.removeCallbacks(check);
        handler.post(check);
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            visibleSince = 0;
            handler.removeCallbacks(check);
            handler.post(check);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(check);
    }

    /** Stops tracking for good; the reason is only informative. */
    public void stop(String reason) {
        running = false;
        handler.removeCallbacks(check);
    }

    private void reportImpression() {
        if (reported) {
            return;
        }
        reported = true;
        handler.removeCallbacks(check);
        if (callback != null) {
            callback.onImpression();
        }
    }
}
