/*
 * Hosts a ViewPager of feed pages with a FeedTabLayout strip kept on the same position; tabs
 * cached by the strip seed the HomeFeedPagerAdapter, and onTabsLoaded replaces them later. Deep
 * links through handleSchema can set an interest and a pending tab id, which scrollToPendingTab
 * resolves to a page only within one second of onActivityCreated. A ChanelChangeReceiver is
 * registered in onViewCreated and unregistered in onDestroyView, and it forwards channel switches
 * and feed item updates. Refresh, reload, update, refresh-enabled and visibility calls are passed
 * on to the adapter.
 */
package com.DraleRel.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.config.listener.ChannelChangeListener;
import com.DraleRel.config.listener.DeepLinkHandler;
import com.DraleRel.find.view.FindHeaderView;
import com.DraleRel.home.bean.HomeTab;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.tablayout.FeedTabLayout;
import com.DraleRel.home.tablayout.HomeTabListener;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.peldavo.gids.baselibs.utils.DebugLog;
import com.dralerel.wegoo.funny.R;

import java.util.List;

public class HomeFeedFragment extends Fragment
        implements ViewPager.e, View.OnClickListener,
        DeepLinkHandler, ChannelChangeListener, HomeTabListener {

    private FindHeaderView headerView;
    private ViewPager viewPager;
    private HomeFeedPagerAdapter pagerAdapter;
    private ChanelChangeReceiver chanelReceiver;
    private FeedTabLayout tabLayout;
    private boolean hasBeenShown;
    /**
     * Stays 0 until onActivityCreated, so a deep link or tab load arriving earlier fails the 1000
     * ms check because the difference is the whole current epoch time.
     */
    private long createdTime;
    /**
     * Integer.MIN_VALUE means nothing is pending; scrollToPendingTab ignores any negative id and
     * resets this to MIN_VALUE once the id maps to a page.
     */
    private int pendingTabId = Integer.MIN_VALUE; // 在tabs还没load的时候，提前指定要显示的Tab

    /**
     * With null params the fragment is returned with no arguments set.
     */
    public static HomeFeedFragment newInstance(Bundle params) {
        HomeFeedFragment fragment = new HomeFeedFragment();
        if (params != null) {
            fragment.setArguments(params);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ed, container, false);

        headerView = (FindHeaderView) view.findViewById(R.id.lq);
        if (headerView != null) {
            headerView.setReportRefer("home");
            headerView.setVisibility(View.VISIBLE);
        }

        // Stays null when the layout has no tab strip, and the adapter is built with that null
        // list.
        List<HomeTab> tabsCache = null;
        tabLayout = (FeedTabLayout) view.findViewById(R.id.lw);
        if (tabLayout != null) {
            tabLayout.setListener(HomeFeedFragment.this);
            tabsCache = tabLayout.getTabList();
        }
        pagerAdapter = new HomeFeedPagerAdapter(getChildFragmentManager(), tabsCache);
        viewPager = (ViewPager) view.findViewById(R.id.lt);
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(this);
        // Starts on position 1 and selects the same tab in the strip through b_.
        setCurrentTab(1);
        if (tabLayout != null) {
            // Called after the adapter exists, so an onTabsLoaded callback from the strip finds
            // pagerAdapter set.
            tabLayout.refreshTabs();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        createdTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so each view creation pairs one
        // register with one unregister.
        chanelReceiver = new ChanelChangeReceiver();
        chanelReceiver.register(getContext(), new ChanelChangeReceiver.Listener() {
            @Override
            public void onChannelChanged(int position) {
                // Positions outside 0..1 are dropped, e.g. 2 or -1 leave pager and strip
                // unchanged; accepted ones move the pager, then the strip via b_.
                if (position >= 0 && position <= 1) {
                    viewPager.setCurrentItem(position);
                    b_(position);
                }
            }

            @Override
            public void onFeedItemChanged(int rowId, int columnId, NewsFeedItem data) {
                onFeedItemUpdated(rowId, columnId, data);
            }
        });
    }

    @Override
    public void b_(int position) {
        if (tabLayout != null) {
            tabLayout.selectTab(position);
        }
    }

    @Override
    public void setCurrentTab(int position) {
        if (viewPager != null) {
            viewPager.a(position,false);
        }
        b_(position);
    }

    @Override
    public void onTabsLoaded(List<HomeTab> tabs) {
        if (pagerAdapter != null) {
            pagerAdapter.setTabs(tabs);

            if (System.currentTimeMillis() - createdTime < 1000) {
                scrollToPendingTab();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatReporter.report("activation",
                new StatEntity("onResume", "fragment"));
    }

    /**
     * Set by onStop so onStart calls onVisible only when coming back from a stop, not on the first
     * start.
     */
    private boolean wasStopped;

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wasStopped) {
            wasStopped = false;
            if (pagerAdapter != null) {
                pagerAdapter.onVisible();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again after being hidden tells the adapter its pages are shown.
        if (!hidden) {
            if (pagerAdapter != null) {
                pagerAdapter.onVisible();
            }
            if (!hasBeenShown) {
                hasBeenShown = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super and nulled, so a second pass through onDestroyView skips the
        // unregister.
        if (chanelReceiver != null) {
            chanelReceiver.unregister(getContext());
            chanelReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refreshFeed() {
        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }
    }

    @Override
    public void reloadFeed() {
        if (pagerAdapter != null) {
            pagerAdapter.reload();
        }
        if (tabLayout != null) {
            tabLayout.refreshTabs();
        }
    }

    @Override
    public void updateAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.update();
        }
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        if (pagerAdapter != null) {
            pagerAdapter.setRefreshEnabled(refreshEnabled);
        }
    }

    @Override
    public void a(int i, float v, int i2) {
    }

    @Override
    public void a(int i) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Also reached from the receiver's onFeedItemChanged; does nothing before the adapter exists.
     */
    public void onFeedItemUpdated(int rowId, int columnId, NewsFeedItem data) {
        if (pagerAdapter != null) {
            pagerAdapter.updateFeedItem(rowId, columnId, data);
        }
    }

    @Override
    public boolean handleSchema(Intent intent, Uri uri) {
        if (uri == null) {
            return false;
        }
        String interest = uri.getQueryParameter("interest");
        DebugLog.log("HomeFeedFragment", "handleSchema() interest = ["
                                             + interest + "]");

        // An empty or missing interest leaves the adapter's current interest unchanged.
        if (pagerAdapter != null && !TextUtils.isEmpty(interest)) {
            pagerAdapter.setInterest(interest);
        }

        String param = uri.getQueryParameter("tabId");
        if (!TextUtils.isEmpty(param)) {
            try {
                // A value such as "abc" fails to parse and leaves the earlier id in place, so with
                // none pending scrollToPendingTab returns at once.
                pendingTabId = Integer.parseInt(param);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() - createdTime < 1000) {
                scrollToPendingTab();
            }
        }

        String from = uri.getQueryParameter("from");
        String tab = uri.getQueryParameter("tab");
        // Reports the raw tabId string, not the parsed value; any of the four values may be null
        // when the query lacks it.
        StatReporter.report("deeplink_homefeed",
                new StatEntity(tab, from, param, interest));
        return true;
    }

    /**
     * An id with no matching page (position below 0) stays pending for a later call; a matched id
     * is cleared before posting, so a repeat call does not post twice, and setCurrentTab runs
     * later on the current thread's Looper.
     */
    public void scrollToPendingTab() {
        if (pendingTabId < 0) {
            return;
        }
        if (pagerAdapter != null) {
            final int position = pagerAdapter.getPositionForTabId(pendingTabId);
            if (position >= 0) {
                pendingTabId = Integer.MIN_VALUE;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentTab(position);
                    }
                });
            }
        }
    }

}
