/*
 * A HomeTabLayout variant that tags itself with the "find_friend" source once inflated and, when
 * setupTabs is invoked, adds the two friends tabs built from HomeTab's factory methods.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.util.AttributeSet;

import com.DraleRel.home.bean.HomeTab;
import com.DraleRel.home.tablayout.HomeTabLayout;

public class FriendsHomeTabLayout extends HomeTabLayout {

    public FriendsHomeTabLayout(Context context) {
        super(context);
    }

    public FriendsHomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsHomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setFrom("find_friend");
    }

    @Override
    protected void setupTabs() {
        // The first tab goes to index 0 before the second goes to index 1, so each insert lands on
        // a contiguous index.
        addFirstTab();
        addSecondTab();
    }

    private void addFirstTab() {
        addTab(HomeTab.createFriendsFirstTab(getContext()), 0);
    }

    private void addSecondTab() {
        addTab(HomeTab.createFriendsSecondTab(getContext()), 1);
    }


}
