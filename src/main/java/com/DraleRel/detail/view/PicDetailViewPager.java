/*
 * A ViewPager that requests a fresh layout each time a page is selected. Both constructors
 * register the listener, so inflated and code-built pagers behave the same way.
 */
package com.DraleRel.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PicDetailViewPager extends ViewPager {
    public PicDetailViewPager(Context context) {
        super(context);
        addPageChangeListener();
    }

    public PicDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPageChangeListener();
    }

    private void addPageChangeListener() {

        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }
}
