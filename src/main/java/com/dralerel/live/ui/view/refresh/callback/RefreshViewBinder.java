/*
 * Single-method contract for objects that attach themselves to an UltimateRefreshView.
 */
package com.dralerel.live.ui.view.refresh.callback;

import com.dralerel.live.ui.view.refresh.UltimateRefreshView;

public interface RefreshViewBinder {
    void attachTo(UltimateRefreshView view);
}
