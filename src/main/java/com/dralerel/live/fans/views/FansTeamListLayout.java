/*
 * Pairs a fans-team tab bar with a ViewPager of lists and keeps the two in step in both
 * directions. setup builds tabs from a bit flag (joined, created) and feeds them to a
 * FansTeamPagerAdapter. Selections are reported as "change_fans_team_list" events. When this
 * layout changes the page itself, it stores "default_enter" or "click" in the reason field so
 * onPageSelected reports that reason instead of "slide".
 */
package com.dralerel.live.fans.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabListener;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamPagerAdapter;

import java.util.List;

public class FansTeamListLayout extends RelativeLayout implements ViewPager.OnPageChangeListener, TabListener<TabData> {
    /**
     * These bits are combined in showFlag and also serve as tab ids; 0x3 shows both tabs, 0x1 only
     * the joined tab.
     */
    public static int FLAG_JOINED = 0x1;
    public static int FLAG_CREATED = 0x2;

    private FansTeamTabLayout tabLayout;
    private ViewPager viewPager;
    private FansTeamPagerAdapter pagerAdapter;

    private String reason = "";

    public FansTeamListLayout(Context context) {
        super(context);
    }

    public FansTeamListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FansTeamListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * viewPager is only assigned here, so enterTab cannot change the page until setup has run.
     */
    public void setup(FragmentManager fragmentManager, int showFlag, Bundle extras) {
        List<TabData> tabs = initTabs(showFlag);
        pagerAdapter = new FansTeamPagerAdapter(fragmentManager, tabs, extras);
        viewPager = (ViewPager) findViewById(R.id.fans_list_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    public void enterTab(int tabIndex) {
        switchTab("default_enter", tabIndex);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private List<TabData> initTabs(int showFlag) {
        tabLayout = (FansTeamTabLayout) findViewById(R.id.tab_layout);
        if (tabLayout != null) {
            tabLayout.setListener(this);
        }

        // Each set bit adds its tab; a flag of 0 yields an empty tab list and adapter.
        if ((showFlag & FLAG_JOINED) > 0) {
            tabLayout.addJoinedTab(FLAG_JOINED);
        }

        if ((showFlag & FLAG_CREATED) > 0) {
            tabLayout.addCreatedTab(FLAG_CREATED);
        }

        return tabLayout.getTabList();
    }

    private void switchTab(String reason, int tabIndex) {
        reportTabChange(tabIndex, reason);
        selectPage(tabIndex, reason);
    }

    private void reportTabChange(int tabIndex, String reason) {
        String tabId = "";
        if (tabLayout != null) {
            // Selecting the tab here keeps the bar matched to the pager when the page changes by
            // swipe.
            tabLayout.selectTab(tabIndex);
            tabId = tabLayout.getTabIdAt(tabIndex);
        }
        StatDispatcher.dispatch("change_fans_team_list", new StatEntity(tabId + "", reason));
    }

    private void selectPage(int tabIndex, String reason) {
        // Saved before setCurrentItem so the onPageSelected it triggers can tell a programmatic
        // switch from a swipe.
        this.reason = reason;
        if (viewPager != null) {
            // Passing false jumps straight to the page without a smooth scroll.
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTabSelected(int position) {
        // A tab click only moves the pager; the stat event comes from onPageSelected with reason
        // "click".
        selectPage(position, "click");
    }

    @Override
    public void onPageSelected(int position) {
        // An empty reason means no code path set one, so the change came from a user swipe.
        reportTabChange(position, TextUtils.isEmpty(reason) ? "slide" : reason);
        if (!TextUtils.isEmpty(reason)) {
            // Cleared after use so the next swipe is reported as "slide" rather than repeating the
            // last reason.
            reason = "";
        }
    }

    @Override
    public void onTabsChanged(List<TabData> list) {

    }
}
