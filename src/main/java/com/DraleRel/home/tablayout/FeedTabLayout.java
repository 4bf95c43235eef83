/*
 * Shows the feed's topic tabs as a horizontal strip, loading the topics over the network once and
 * appending one tab per topic. reset() starts the request unless a valid feed has already arrived,
 * and a failed request leaves the layout ready to try again on the next reset(). A successful
 * response is posted through ThreadUtils to addTopics(), which inserts the tabs after the ones
 * already in the container. Each tab view is a FeedTabItemView that carries its deeplink as a view
 * tag, and tabs that have a deeplink skip base registration. The strip also passes its bottom edge
 * to ThemeManager after each layout, and reports tab clicks no more than once per 60 seconds per
 * tab view.
 */
package com.DraleRel.home.tablayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.DraleRel.R;
import com.DraleRel.feedops.FeedStatsRequester;
import com.DraleRel.home.bean.feeds.HomeTopicFeed;
import com.DraleRel.home.bean.tab.HomeTabData;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.home.tablayout.itemview.FeedTabItemView;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.views.tablayout.DgTabLayout;
import com.peldavo.dralerel.views.tablayout.TabData;
import com.peldavo.dralerel.views.tablayout.TabView;

import java.util.List;

public class FeedTabLayout extends DgTabLayout<HomeTabData> {
    public FeedTabLayout(Context context) {
        super(context);
    }

    public FeedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFeedLoader topicLoader;
    /**
     * Set true only after a non-null, valid feed arrives, and reset to false on error, so reset()
     * only stops issuing requests once a load has succeeded.
     */
    private boolean feedLoaded;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        feedLoaded = false;
        setPageName("FeedTab");
    }

    @Override
    public void reset() {
        // Once the topics are in place, later resets keep the current tabs instead of fetching and
        // appending them again.
        if (feedLoaded) {
            return;
        }
        loadTopics();
    }

    /**
     * Puts the tab built by createHotTab at position 0, ahead of any topic tabs.
     */
    public void refresh() {
        addDefaultTab();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] locs = new int[2];
        this.getLocationInWindow(locs);
        // Bottom edge in window coordinates: a strip whose top sits at y=100 with height 48 gives
        // 148.
        int h = locs[1] + getHeight();
        ThemeManager.getInstance().setCollapsedHeight(h);
    }

    private void addDefaultTab() {
        HomeTabData tabItem = HomeTabData.createHotTab(getContext());
        this.addTab(tabItem, 0);
    }

    private void loadTopics() {
        if (null == topicLoader) {
            topicLoader = new HomeFeedLoader();
        }

        if (null != this.topicLoader) {
            Log.d("FeedTabLayout", "request");
            this.topicLoader.loadStoryFeeds(new NoOpResultListener<HomeTopicFeed>() {
                @Override
                public void onSuccess(final HomeTopicFeed feed, RequestTracker tracker) {
                    if (feed != null) {
                        if (feed.dataIsValid()) {
                            Log.d("FeedTabLayout", "true");
                            feedLoaded = true;
                            // The tabs are added in a posted task rather than inside the callback,
                            // so the view changes run where ThreadUtils.post runs them.
                            ThreadUtils.post(() -> addTopics(feed));
                        }
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int status, String msg) {
                    super.onError(tracker, status, msg);
                    feedLoaded = false;
                    Log.d("FeedTabLayout", "failed");
                }
            });
        }
    }

    protected void addTopics(HomeTopicFeed feed) {
        List<HomeTopicItem> items = feed.getTopicsList();
        // Starting at the container's current child count appends the topics after the tabs
        // already shown, such as the default tab at index 0.
        int index = tabContainer.getChildCount();
        for (HomeTopicItem item : items) {
            HomeTabData tabItem = HomeTabData.fromTopic(item);
            if(tabItem.equals(0)){
                continue;
            }

            // Only items without a bound view get a tab, and the index advances only for tabs that
            // are actually added, so the new tabs stay contiguous.
            if (null == tabItem.view) {
                addTab(tabItem, index);
                index++;
            }
        }

        // Listeners are notified once, after the whole batch has been added.
        notifyTabsChanged();
    }

    @Override
    protected LinearLayout.LayoutParams createLayoutParams(TabData tab, int tabPos) {
        int itemMargin = getResources().getDimensionPixelOffset(R.dimen.home_tab_margin);
        int height = getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        // Each tab wraps its content in width and has a fixed 24dp height, with the margin applied
        // only on the left, so the spacing also comes before the first tab.
        LinearLayout.LayoutParams lname = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lname.setMargins(itemMargin, 0, 0, 0);
        lname.gravity = Gravity.CENTER_VERTICAL;
        return lname;
    }

    @Override
    protected TabView createTabView(HomeTabData tabItem) {
        TabView tabView = FeedTabItemView.create(getContext());
        if (!TextUtils.isEmpty(tabItem.deeplink)) {
            // FeedTabItemView.isDisabled() reads this tag back and tries to open the deeplink.
            tabView.getView().setTag(R.id.view_deeplink, tabItem.deeplink);
        }
        return tabView;
    }

    @Override
    protected void registerTab(HomeTabData tabData) {
        // Tabs that carry a deeplink return early, so only tabs without one reach the base
        // registration.
        if (!tabData.isDeeplinkEmpty()) {
            return;
        }
        super.registerTab(tabData);
    }

    @Override
    protected void bindPosition(HomeTabData tabData, View view, int tabPos) {
        view.setTag(R.id.view_postion, tabs.size());
    }

    @Override
    protected void reportTabClick(TabView selectedTabView) {
        super.reportTabClick(selectedTabView);

        // Report a click on the same tab at most once a minute
        boolean needReport = false;
        Object tag = selectedTabView.getView().getTag(R.id.last_click_time);
        if (tag != null && tag instanceof Long) {
            long last = (long) tag;
            // The elapsed time is truncated to whole seconds and has to exceed 60: 60,999 ms gives
            // 60 and is not reported, while 61,000 ms gives 61 and is.
            if ((System.currentTimeMillis() - last) / 1000 > 60) {
                needReport = true;
            }
        } else {
            needReport = true;
        }

        if (needReport) {
            long now = System.currentTimeMillis();
            // The time is stored on the tab's own view, so each tab is throttled separately and
            // the clock restarts only when a report is actually sent.
            selectedTabView.getView().setTag(R.id.last_click_time, now);

            FeedStatsRequester requester = new FeedStatsRequester();
            requester.reportTopicTabClick(selectedTabView.getTabId(), new NoOpResultListener());
        }
    }

    @Override
    protected int getTabLinearLayoutId() {
        return R.id.tabs_layout;
    }
}
