/*
 * Replaces a ViewPager's internal scroller with one that always animates page changes over a fixed
 * duration, whatever duration the pager requests.
 */
package com.DraleRel.banner.view;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 固定ViewPager切换的滚动时长
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration;

    FixedSpeedScroller(Context context, int sDuration) {
        super(context);
        this.mDuration = sDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {

        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form also gets the fixed duration, so both entry points share one
        // speed.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * Swaps the pager's private "mScroller" field through reflection. If that fails, the stack
     * trace is printed and the pager keeps its own scroller and speed.
     */
    public void injectScroller(ViewPager viewPager) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
