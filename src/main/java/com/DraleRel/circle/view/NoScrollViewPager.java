/*
 * ViewPager whose swipe paging can be switched off with setNoScroll(true). While off, it neither
 * intercepts nor consumes touches, so they go to its children or parents. Page changes made in
 * code still work, because scrolling is passed straight to ViewPager.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager can be scrolled or non-scrolled
 *
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        //no scroll
        if (noScroll) {
            return false;
        } else {
            // Exceptions from ViewPager's touch handling are swallowed and the touch is reported
            // as not handled.
            try {
                return super.onTouchEvent(e);
            } catch (Exception ex) {
                return false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (noScroll) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(e);
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
