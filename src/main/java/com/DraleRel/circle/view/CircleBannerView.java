/*
 * Shows circle hot spots as a vertically paging banner built on a horizontal ViewPager. Touch
 * coordinates are swapped between axes so the horizontal paging logic reacts to vertical drags.
 * The page transformer cancels the horizontal slide and moves pages vertically with a fade. With
 * more than one spot, a posted task advances the page every five seconds until the view is
 * detached.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.DraleRel.circle.data.CircleDetailBean;

import java.util.List;

public class CircleBannerView extends ViewPager {
    private BannerPagerAdapter adapter;
    private BannerAutoScrollTask autoScrollTask;
    private final int intervalMillis = 5000;
    private int itemCount;
    public CircleBannerView(Context context) {
        this(context, null);
    }

    public CircleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set transformer
        setPageTransformer(true, new PageTransformer());
        adapter = new BannerPagerAdapter(getContext());
        setAdapter(adapter);

        autoScrollTask = new BannerAutoScrollTask();
    }

    public void setHotSpots(List<CircleDetailBean.HotSpot> spots) {
        adapter.updateSpots(spots);
        itemCount = spots.size();
        if (itemCount > 1) {
            // Removing the task first stops repeated calls from stacking several scroll tasks.
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, intervalMillis);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapLocationAxes(event));
        // A second swap restores the original coordinates, because the same event object is
        // handled further after this call. Example with width 100 and height 200: (20, 150)
        // becomes (75, 40), and swapping again gives back (20, 150).
        swapLocationAxes(event);

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapLocationAxes(event));
    }

    private MotionEvent swapLocationAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Each coordinate is scaled by the size ratio, so a full-height vertical drag maps to a
        // full-width horizontal one.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);

        return event;
    }

    private class BannerAutoScrollTask implements Runnable {
        private int position;

        @Override
        public void run() {
            // With three spots the pages visited are 1, 2, 0, 1 and so on.
            position++;
            // Once position reaches itemCount it wraps to 0 and jumps there without animation.
            // Every other step animates.
            if (position >= itemCount) {
                position = 0;
            }
            setCurrentItem(position, (position != 0));
            postDelayed(this, intervalMillis);
        }
    }

    private class PageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            float alpha = 0f;
            if (0 <= position && position <= 1f) {
                // Example: at position 0.3 alpha is 0.7, translation X of -0.3 widths cancels the
                // pager's own slide, and translation Y moves the page 0.3 heights down. A page one
                // full page away or further is invisible.
                alpha = 1f - position;
            } else if (-1f < position && position < 0) {
                alpha = position + 1f;
            }
            view.setAlpha(alpha);
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != autoScrollTask) {
            removeCallbacks(autoScrollTask);
        }
    }
}
