/*
 * Marks the start and end of a statistics span, each with a tab id and a scroll position.
 */
package com.DraleRel.home.callback;

public interface StatCallback {
    void onStatStart(String currentTabId, int scrolledPosition);

    void onStatEnd(String tabid, int lastScrollPos);
}
