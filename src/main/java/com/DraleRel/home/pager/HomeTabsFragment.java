/*
 * Hosts the home screen: a FeedTabLayout whose tab list becomes the pages of a HomePagerAdapter
 * inside a TopicsFeedViewPager, plus an optional activity banner and a publish progress bar. Each
 * tab entry is reported as new_enter_topic with a source. switchToTab stores that source in
 * pendingSource before moving the pager, and onPageSelected reports it and clears it, defaulting
 * to slide. Deep links, channel-change broadcasts and inserted feed items all move the pager.
 * Lifecycle, network and theme calls are forwarded to the adapter, tab layout or banner.
 */
package com.DraleRel.home.pager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DraleRel.R;
import com.DraleRel.config.lifecycle.LifecycleListener;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.VisibleItemsScrollListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.tab.HomeTabData;
import com.DraleRel.home.callback.TabIdProvider;
import com.DraleRel.home.tablayout.FeedTabLayout;
import com.DraleRel.home.view.ActivityView;
import com.DraleRel.home.view.TopicsFeedViewPager;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.publish.PublishProgressLayout;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.peldavo.dralerel.callback.page.LightStatusBarController;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;
import com.peldavo.dralerel.callback.page.ThemeConsumer;
import com.peldavo.dralerel.callback.page.ThemeSource;
import com.peldavo.dralerel.callback.page.UriIntentHandler;
import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.themes.bean.TabItemTheme;
import com.peldavo.dralerel.views.tablayout.TabListener;
import com.peldavo.dralerel.views.tablayout.TabView;

import java.util.List;

/**
 * 首页的Fragment，包含指示器和ViewPager
 */
public class HomeTabsFragment extends Fragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        LifecycleListener,
        VisibleItemsScrollListener.ScrollStateListener, TabIdProvider, UriIntentHandler, ThemeSource, PageItemProvider, ThemeConsumer,
        LightStatusBarController, TabListener<HomeTabData> {


    private FeedTabLayout tabLayout;
    private TopicsFeedViewPager pager;
    private HomePagerAdapter adapter;
    private ChanelChangeReceiver channelReceiver;
    /**
     * Set in onActivityCreated; handleIntent honours a tabId only within 1000 ms of it.
     */
    private long createdTime;
    private boolean firstShown;
    private ActivityView activityView;
    private AppTheme theme;
    private PublishProgressLayout progressBar;
    private View staticLine;
    /**
     * Source for the next new_enter_topic event; written by switchToTab, cleared by onPageSelected
     * and enterFirstTab.
     */
    private String pendingSource = "";
    /**
     * Remote config value. 1 disables pager swiping, and -1 hides the tab layout and skips its
     * reset in onCreateView; other values change neither.
     */
    private long showTopicsTab = 0;

    public static HomeTabsFragment newInstance(Bundle args) {
        HomeTabsFragment fragment = new HomeTabsFragment();
        // With null args the fragment is left without arguments.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The theme must exist before setupTabs, which applies it to the tab layout; a theme
        // already set by applyTheme is kept.
        if (null == theme) {
            theme = ThemeManager.getInstance().getTheme(false);
        }
        // Read before setupTabs, because setupTabs hides the tab layout when the value is -1.
        showTopicsTab = RemoteConfigHelper.getLong3(R.string.fbr_show_topics_tab);
        List<HomeTabData> tabItems = setupTabs(view);
        // Pages are built from the tab layout's own list; openTabFromUri and selectTabByName use a
        // tab index directly as the page index.
        adapter = new HomePagerAdapter(getChildFragmentManager(), tabItems);
        pager = (TopicsFeedViewPager) view.findViewById(R.id.home_pager);
        pager.setScrollble(showTopicsTab != 1);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // Runs after the adapter and page listener are attached, and reports the first tab's entry
        // with source default_enter.
        enterFirstTab("default_enter");
        if (showTopicsTab != -1 && null != tabLayout) {
            tabLayout.reset();
        }
        progressBar = (PublishProgressLayout) view.findViewById(R.id.progress_bar);
        // Deactivated again in onDestroyView.
        progressBar.setActive(true);
        staticLine = view.findViewById(R.id.static_line);
        // The banner is inflated through DelayedExecutor rather than inline with the rest of the
        // view.
        loadTabsAsync(view);
        return view;
    }

    private void loadTabsAsync(final View contentView) {
        DelayedExecutor.getInstance().execute(() -> {
            inflateActivityBanner(contentView);
        });
    }

    private boolean inflateActivityBanner(View view) {
        // The ViewStub is inflated only when the activity config is non-null and non-empty; the
        // caller ignores the returned false.
        if (RemoteConfigManager.getActiveConfig().getActivityConfig() != null && !RemoteConfigManager.getActiveConfig().getActivityConfig().isEmpty()) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.flow_layout);
            activityView = (ActivityView) viewStub.inflate();
            activityView.loadActivities();
        }
        return false;
    }

    private void enterFirstTab(String source) {
        // 首次默认展示第一个tab, 尝试替换掉source
        trackTabEnter(0, source);
        // The pager is already on tab 0, so no onPageSelected consumes the source; it is cleared here.
        switchToTab(0, source);
        pendingSource = "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Start of the 1000 ms window that handleIntent checks for tabId.
        createdTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelReceiver = new ChanelChangeReceiver();
        channelReceiver.register(getContext(), new ChanelChangeReceiver.ChannelListener() {

            @Override
            public void onChannelChanged(int channelId) {
                // Only channels 0 and 1 are acted on; other ids are ignored.
                if (channelId >= 0 && channelId <= 1) {
                    int previous = pager.getCurrentItem();
                    pager.setCurrentItem(channelId);
                    if (previous == channelId) {
                        // Moving the ViewPager to the page already shown fires no onPageSelected,
                        // so it is called directly to still report the entry. With no pending
                        // source, that entry is reported as slide.
                        onPageSelected(channelId);
                    }
                }
            }

            @Override
            public void onFeedInserted(int feedChanelId, int requestId, NewsFeedItem feedItem) {
                HomeTabsFragment.this.insertFeedItem(feedChanelId, requestId, feedItem);
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        // Example: a tab click sets pendingSource to click, the move fires this method and reports
        // click, and the source is then cleared so a later swipe reports slide.
        trackTabEnter(position, TextUtils.isEmpty(pendingSource) ? "slide" : pendingSource);
        if (!TextUtils.isEmpty(pendingSource)) {
            pendingSource = "";
        }
    }

    @Override
    public void onTabSelected(int position) {
        switchToTab(position, "click");
    }

    @Override
    public void onTabsChanged(List<HomeTabData> tabItems) {
        if (null != adapter) {
            adapter.setTopics(tabItems);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !firstShown) {
            firstShown = true;
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onDestroyView() {
        if (channelReceiver != null) {
            channelReceiver.unregister(getContext());
            // Set to null so a second onDestroyView skips unregistering.
            channelReceiver = null;
        }
        if (null != activityView) {
            activityView.stopAndHide();
        }
        if (null != progressBar) {
            progressBar.setActive(false);
        }
        super.onDestroyView();
    }

    @Override
    public PageItem getItem() {
        return (null != adapter) ? adapter.getItem() : null;
    }

    @Override
    public void onRelease() {
        if (adapter != null) {
            adapter.onRelease();
        }
    }


    @Override
    public void onStart2() {
        if (adapter != null) {
            adapter.onStart2();
        }
        if (tabLayout != null) {
            // Unlike in onCreateView, this reset runs whatever value showTopicsTab holds.
            tabLayout.reset();
        }
    }

    @Override
    public void onStop2() {
        if (adapter != null) {
            adapter.onStop2();
        }
    }

    @Override
    public void onStateChanged(boolean online) {
        if (adapter != null) {
            adapter.onStateChanged(online);
        }
    }

    /**
     * 插入一个Feed流的条目
     */
    public void insertFeedItem(int channelId, int requestId, NewsFeedItem feedItem) {
        if (null != adapter) {
            // Channel -1 items belong to the first page, so the pager moves there before the
            // adapter updates; other channels update without a switch.
            if (channelId == -1 && pager.getCurrentItem() != 0) {
                switchToTab(0, "insert_feed");
            }
            adapter.updateItem(channelId, requestId, feedItem);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.theme = theme;
        applyTabTheme(theme);
    }


    @Override
    public boolean handleIntent(Intent intent, Uri uri) {
        if (null == uri) {
            return false;
        }

        String target = uri.getQueryParameter("action");
        // An opentab action is handled on its own, with no interest, tabId or stat handling after
        // it.
        if (!TextUtils.isEmpty(target) && target.equalsIgnoreCase("opentab")) {
            openTabFromUri(uri);
            return true;
        }

        String topicId = uri.getQueryParameter("interest");
        if (null != adapter && !TextUtils.isEmpty(topicId)) {
            adapter.setTopicName(topicId);
        }

        String tabId = uri.getQueryParameter("tabId");
        //主页掉起时间与Activity启动时间小于1秒，表示主页切换Tab
        if (!TextUtils.isEmpty(tabId) && System.currentTimeMillis() - createdTime < 1000L) {
            // Example: an intent 400 ms after creation selects the tab, but at 1500 ms the tabId
            // only goes into the stat below.
            selectTabByName(tabId);
        }
        String fromType = uri.getQueryParameter("from");
        String actionType = uri.getQueryParameter("tab");
        StatDispatcher.dispatch("deeplink_homefeed"
                , new StatEntity(actionType, fromType, tabId, topicId));
        // Any non-null uri counts as handled, even one carrying none of these parameters.
        return true;
    }


    private void openTabFromUri(Uri uri) {
        String tabId = uri.getQueryParameter("target");
        if (TextUtils.isEmpty(tabId)) {
            return;
        }
        // The target must name a tab the layout knows; -1 means no match, and nothing changes.
        int index = tabLayout.indexOfTab(tabId);
        if (index == -1) {
            return;
        }
        switchToTab(index, "deeplink");
    }

    private void trackTabEnter(int position, String source) {
        String tabId = "";
        if (null != tabLayout) {
            // Also moves the tab indicator, keeping it in step with the page being reported.
            tabLayout.selectTab(position);
            tabId = tabLayout.getTabIdAt(position);
        }
        // Without a tab layout the id is reported as an empty string; a null id from getTabIdAt
        // becomes the text null.
        StatDispatcher.dispatch("new_enter_topic", new StatEntity(String.valueOf(tabId), source));
    }

    @Override
    public String getTabId() {
        return "new_tab";
    }

    private void switchToTab(int position, String source) {
        // Set before the pager moves, so the onPageSelected triggered by the move reports this
        // source; false skips the scroll animation.
        pendingSource = source;
        if (null != pager) {
            pager.setCurrentItem(position, false);
        }
    }

    public void selectTabByName(String tabId) {
        if (TextUtils.isEmpty(tabId) || adapter == null) {
            return;
        }

        int index = tabLayout.indexOfTab(tabId);
        if (index == -1) {
            return;
        }
        // The switch is posted to a Handler on the calling thread's looper, so it runs after the
        // current message rather than inside this call.
        new Handler().post(() -> selectTabDelayed(index));
    }

    private void selectTabDelayed(int index) {
        switchToTab(index, "deeplink");
    }

    @Override
    public void onStateChanged(int state) {
        if (null != activityView) {
            activityView.setPlayerState(state);
        }
    }


    private void applyTabTheme(AppTheme theme) {
        TabItemTheme tab2Theme = theme.getTab2Item();
        if (tabLayout != null) {
            tabLayout.setTheme(tab2Theme);
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    private List<HomeTabData> setupTabs(View contentView) {
        tabLayout = (FeedTabLayout) contentView.findViewById(R.id.home_tab_view);
        if (tabLayout != null) {
            // Only the listener call is null-checked; the calls below assume the layout was found.
            tabLayout.setListener(this);
        }
        applyTabTheme(theme);
        tabLayout.refresh();
        if (showTopicsTab == -1) {
            tabLayout.setVisibility(View.GONE);
        }

        return tabLayout.getTabList();
    }

    @Override
    public AppTheme getTheme() {
        if (null == tabLayout) {
            return null;
        }

        TabView selectedTab = tabLayout.getSelectedView();
        if (null == selectedTab) {
            return null;
        }

        // The theme follows the selected tab's id; it is null when there is no layout or no
        // selected tab.
        return ThemeManager.getInstance().getTheme(selectedTab.getTabId(), false);
    }

    @Override
    public void setLightStatusBar(boolean isLight) {
        if (null != staticLine) {
            // The divider line is shown only when a light status bar is requested.
            staticLine.setVisibility(isLight ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }
}
