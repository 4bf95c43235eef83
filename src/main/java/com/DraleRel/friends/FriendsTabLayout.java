/*
 * Builds a row of two equal-width tabs after inflation, find friends at index 0 and my friends at
 * index 1. Each HomeTabItem stores its index as a view tag. A click reads that tag back and passes
 * it to the TabListener. Clicks that arrive before setListener is called are ignored.
 */
package com.DraleRel.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.peldavo.dralerel.views.tablayout.HomeTabItem;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabListener;

/**
 * 发现好友，我的好友
 */
public class FriendsTabLayout extends LinearLayout implements View.OnClickListener {
    private TabListener listener;
    private int currentIndex = -1;

    public FriendsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tabs are created here rather than in the constructor, after the XML children have been
        // inflated.
        initTabs();
    }

    protected void initTabs() {
        addFindTab();
        addFriendsTab();
    }

    private void addFindTab() {
        int index = 0;
        TabData tabData = createFindTab(getContext());
        addTab(tabData, index);
    }

    private void addFriendsTab() {
        int index = 1;
        TabData tabData = createMyTab(getContext());
        addTab(tabData, index);
    }

    /**
     * Returns early on a null tabData. Index 0 aligns the title left and index 1 aligns it right;
     * any other index keeps the item's default alignment.
     */
    protected void addTab(TabData tabData, int homeTab) {
        if (tabData == null) {
            return;
        }
        HomeTabItem item = HomeTabItem.create(getContext());

        // onClick reads this tag back to know which tab was pressed.
        item.setTag(R.id.view_postion, homeTab);
        item.setOnClickListener(this);
        item.setImage(tabData.image);
        LayoutParams lp = createTabParams(tabData, homeTab);
        if (homeTab == 0) {
            item.alignTitleLeft();
        } else if (homeTab == 1) {
            item.alignTitleRight();
        }
        item.setLineMarginTop(getResources().getDimensionPixelSize(R.dimen.margin_9dp));
        addView(item, lp);
    }

    protected LayoutParams createTabParams(TabData tabData, int homeTab) {
        // A width of 0 with weight 1 splits the row evenly, so each of the two tabs takes half.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.weight = 1;
        return lp;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v instanceof HomeTabItem) {
            Object tabPosition = v.getTag(R.id.view_postion);
            // Only an Integer tag is reported; any other tag leaves the click unhandled.
            if (tabPosition != null && tabPosition instanceof Integer) {
                int tabIndex = ((Integer) tabPosition).intValue();
                if (listener != null) {
                    listener.onTabSelected(tabIndex);
                }
            }
        }
    }

    public void setListener(TabListener listener) {
        this.listener = listener;
    }

    private TabData createFindTab(Context context) {
        return new TabData(context, -1, R.string.friends_tab_findfriend, true);
    }

    private TabData createMyTab(Context context) {
        return new TabData(context, -2, R.string.friends_tab_myfriend, true);
    }
}
