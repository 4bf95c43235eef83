/*
 * LinearLayout that claims every touch: because it intercepts all events, its children never
 * receive touches and its own onTouchEvent gets them instead.
 */
package com.DraleRel.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MatchScrollLayout extends LinearLayout {
    public MatchScrollLayout(Context context) {
        super(context);
    }

    public MatchScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //拦截所有触摸事件，不传给子View
        return true;
    }
}
