/*
 * Horizontal scroll view that reports scroll offsets, finger moves and finger lifts to one
 * listener. RuleView uses these to track the value under the pointer and to snap after a drag.
 * Every event still goes on to the normal HorizontalScrollView handling after the listener runs.
 */
package com.DraleRel.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class RuleHorizontalScrollView extends HorizontalScrollView {

    private OnScrollListener scrollListener = null;


    public RuleHorizontalScrollView(Context context) {
        this(context, null);
    }

    public RuleHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RuleHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops all
     * reporting.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move and up are forwarded; ACTION_CANCEL and other actions do not reach the
        // listener.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null)
                    scrollListener.onTouchMove();
                break;
            case MotionEvent.ACTION_UP:
                if (scrollListener != null)
                    scrollListener.onTouchUp();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onTouchMove();

        void onTouchUp();
    }
}
