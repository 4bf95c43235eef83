/*
 * Builds the top-level tab strip, where each add method creates a tab whose page fragment is made
 * by an anonymous PrefixedTabItem subclass. Each method inserts the tab at the given index and
 * returns this, so several calls can be chained while the strip is set up. Every tab is drawn as a
 * MainTabItemView, and the item's subtitle is passed to it as the animation file. The socializing
 * tab is marked with type 1 and starts its animation as soon as it is added. The initialization
 * hook is overridden with an empty body.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.find.fragment.FindFragment;
import com.DraleRel.home.bean.tab.PrefixedTabItem;
import com.DraleRel.home.pager.FollowFeedFragment;
import com.DraleRel.home.pager.HomeTabsFragment;
import com.DraleRel.home.pager.SocialFragment;
import com.DraleRel.home.tablayout.itemview.MainTabItemView;
import com.peldavo.dralerel.views.tablayout.DgTabLayout;
import com.peldavo.dralerel.views.tablayout.TabView;
import com.dralerel.live.ui.fragment.HomeLiveCallFragment;
import com.dralerel.live.ui.fragment.HomeLiveFragment;
import com.dralerel.live.ui.fragment.HomePkFragment;

public class MainTabLaout extends DgTabLayout<PrefixedTabItem> {
    public MainTabLaout(Context context) {
        super(context);
    }

    public MainTabLaout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabLaout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainTabLaout addFollowTab(int index, Context context) {
        // The same index is passed both to the item and to addTab, and the item also gets a title
        // string resource and a plain string label.
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.home_tab_follow, "MainTab") {
            @Override
            public Fragment createFragment() {
                // Every createFragment call returns a new FollowFeedFragment instance.
                return new FollowFeedFragment();
            }
        };
        addTab(tab, index);
        return this;
    }

    public MainTabLaout addPopularTab(int index, Context context) {
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.home_tab_popular, "MainTab") {
            @Override
            public Fragment createFragment() {
                return HomeTabsFragment.newInstance(null);
            }
        };
        addTab(tab, index);
        return this;
    }

    public MainTabLaout addSocializingTab(int index, Context context) {
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.tab_name_socializing, "MainTab") {
            @Override
            public Fragment createFragment() {
                return new SocialFragment();
            }
        };
        // Only this tab is given type 1, and it is the only one whose view is animated straight
        // away.
        tab.type = 1;
        TabView tabView = addTab(tab, index);
        // The animation starts only when the returned view is a MainTabItemView, which is what
        // createTabView builds. A null or different view is skipped.
        if (tabView instanceof MainTabItemView) {
            ((MainTabItemView) tabView).playTabAnimation();
        }
        return this;
    }

    public MainTabLaout addFindTab(int index, Context context) {
        // This tab uses the same "Live" label as the live tab below, even though it shows
        // FindFragment.
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.home_navi_find, "Live") {
            @Override
            public Fragment createFragment() {
                return FindFragment.newInstance(null);
            }
        };
        addTab(tab, index);
        return this;
    }

    public MainTabLaout addLiveTab(int index, Context context, Bundle bundle) {
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.word_live, "Live") {
            @Override
            public Fragment createFragment() {
                // The bundle passed to addLiveTab is captured here and handed to every
                // HomeLiveFragment this item creates.
                return HomeLiveFragment.newInstance(bundle);
            }
        };
        addTab(tab, index);
        return this;
    }

    public MainTabLaout addCallTab(int index, Context context) {
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.word_call, "Call") {
            @Override
            public Fragment createFragment() {
                return HomeLiveCallFragment.newInstance(null);
            }
        };
        addTab(tab, index);
        return this;
    }

    public MainTabLaout addPkTab(int index, Context context) {
        PrefixedTabItem tab = new PrefixedTabItem(context, index, R.string.word_pk, "PK") {
            @Override
            public Fragment createFragment() {
                return HomePkFragment.newInstance(null);
            }
        };
        addTab(tab, index);
        return this;
    }

    @Override
    protected int getTabLinearLayoutId() {
        return R.id.tabs_layout;
    }

    @Override
    protected TabView createTabView(PrefixedTabItem tab) {
        // The subtitle becomes the Lottie animation file name. A null or empty subtitle leaves the
        // view without an animation.
        TabView tabView = MainTabItemView.create(getContext(), tab.subtitle);
        // A zero unselected value with a non-zero selected value still passes FeedTabItemView's
        // both-zero check, so the icon view gets created through MainTabItemView.addLeftIcon.
        tabView.setDimensions(0, R.drawable.icon_tab_seled);
        return tabView;
    }

    @Override
    protected void onTabsInitialized() {

    }
}
