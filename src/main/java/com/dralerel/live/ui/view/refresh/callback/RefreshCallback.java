/*
 * Callback contract that receives refresh events and attaches itself to an UltimateRefreshView.
 */
package com.dralerel.live.ui.view.refresh.callback;

import com.dralerel.live.ui.view.refresh.UltimateRefreshView;

public interface RefreshCallback {
    void onRefresh();

    void attachTo(UltimateRefreshView view);
}
