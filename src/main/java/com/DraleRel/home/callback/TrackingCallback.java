/*
 * Receives a tab id and a scroll position when tracking starts and again when it ends.
 */
package com.DraleRel.home.callback;

public interface TrackingCallback {
    void onTrackStart(String visitTabId, int visitScrollPos);

    void onTrackEnd(String departTabId, int lastScrollPos);
}
