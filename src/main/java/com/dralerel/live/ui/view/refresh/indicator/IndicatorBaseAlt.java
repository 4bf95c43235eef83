/*
 * Same contract as IndicatorBase, except that release receives a scrollY value; subclasses inflate
 * their view with the shared inflater and reset to their initial state.
 */
package com.dralerel.live.ui.view.refresh.indicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class IndicatorBaseAlt {
    protected LayoutInflater inflater;

    public IndicatorBaseAlt(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createView();

    public abstract void onPull(int offset);

    public abstract void onRelease(int scrollY);

    public abstract void startLoading();

    /**
     * 恢复初始状态
     */
    public abstract void reset();

}
