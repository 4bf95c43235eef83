/*
 * Records the drawable added for a one-element state set whose only element is 0, keeping the last
 * such one, and still passes every state set on to StateListDrawable.
 */
package com.dralerel.live.ui.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 默认状态drawable
 */
public class DefaultStateDrawable extends StateListDrawable {

    private Drawable defaultDrawable;

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        if (stateSet != null && stateSet.length == 1) {
            if (stateSet[0] == 0) {
                defaultDrawable = drawable;
            }
        }
        super.addState(stateSet, drawable);
    }

    Drawable getDefaultDrawable() {
        return defaultDrawable;
    }
}
