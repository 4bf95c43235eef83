/*
 * Base for refresh indicators: subclasses build their view with the shared inflater, react to pull
 * and release offsets, show loading, and go back to their initial state through reset.
 */
package com.dralerel.live.ui.view.refresh.indicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class IndicatorBase {
    protected LayoutInflater inflater;

    public IndicatorBase(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createView();

    public abstract void onPull(int offset);

    public abstract void onRelease(int offset);

    public abstract void startLoading();

    /**
     * 恢复初始状态
     */
    public abstract void reset();

}
