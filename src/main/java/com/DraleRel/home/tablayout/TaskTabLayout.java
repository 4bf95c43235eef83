/*
 * Creates a strip with two fixed task tabs from HomeTab factory methods, added at positions 0 and
 * 1 when the parent's onFinishInflate calls setupTabs; only the XML constructors exist, so it is
 * created by inflation.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.home.bean.HomeTab;

public class TaskTabLayout extends HomeTabLayout {

    public TaskTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void setupTabs() {
        addFirstTab();
        addSecondTab();
    }

    private void addFirstTab() {
        HomeTab newsTab = HomeTab.createFirstTaskTab(getContext());
        addTab(newsTab, 0);
    }

    private void addSecondTab() {
        HomeTab newsTab = HomeTab.createSecondTaskTab(getContext());
        addTab(newsTab, 1);
    }
}
