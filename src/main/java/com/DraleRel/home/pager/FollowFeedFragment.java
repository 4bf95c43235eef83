/*
 * Shows the follow tab's feed. Every loadData requests follow feeds through dataLoader, and the
 * outcome is recorded in loadState. Error codes become footer prompts: 10001 offers login, and
 * 20001 (nothing followed yet) offers a button that broadcasts channel 1, which HomeTabsFragment's
 * receiver turns into a pager switch. A lastRefreshTime of 1 acts as a marker. It is written on
 * the empty-follow error and when refreshIfStale pauses a playing video, and onRelease reads it to
 * skip the base release.
 */
package com.DraleRel.home.pager;

import android.os.Bundle;
import android.view.View;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed.FollowFeedAdapter;
import com.DraleRel.home.feed3.HomeFeedFragment;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.UI.widgets.NoNetWorkView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.callback.page.LightStatusBarController;
import com.peldavo.dralerel.callback.page.ThemeSource;
import com.peldavo.dralerel.callback.theme.AppTheme;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.List;

public class FollowFeedFragment extends HomeFeedFragment implements ThemeSource, LightStatusBarController {
    // 0: not loaded, 1: feeds ready, 3: load error
    private int loadState;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadOnce();
        reportShowStat();
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback callback) {
        // refreshIfStale casts holderFactory to FollowFeedAdapter, so returning another type here
        // turns off its pause step.
        return new FollowFeedAdapter(callback, this);
    }

    @Override
    public void notifyFeedsLoaded(RemoteNewsFeeds remoteFeeds, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(remoteFeeds, pos);
    }

    @Override
    protected void setupRecyclerView(BunRecycleView recyclerView) {
        super.setupRecyclerView(recyclerView);
        if (recyclerView != null) {
            // Only the refresh tip is turned off; every other list setting comes from
            // super.setupRecyclerView.
            recyclerView.setRefreshTipEnable(false);
        }
    }

    @Override
    protected boolean shouldInterceptLoad(HttpLoader.HttpLoadPos pos, int errorCode) {
        // Any load error marks state 3, which createEmptyItems passes to createChatItems. The
        // method always returns false, so its only effects are these field writes.
        loadState = 3;
        // 20001 表示关注列表为空
        if (errorCode == 20001) {
            // 1 is a marker rather than a real timestamp; onRelease checks for exactly 1L and then
            // skips the base release.
            lastRefreshTime = 1L;
        }
        return false;
    }

    @Override
    protected void onFeedsReady(RemoteNewsFeeds remoteCategoryFeeds) {
        loadState = 1;
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean needRefresh, final LoadListener<ListItem> listener) {
        super.loadData(pos, needRefresh, listener);
        // Follow feeds are requested after the base loadData has run; with no dataLoader nothing
        // is requested.
        loadFeeds(pos, needRefresh, listener);
    }

    @Override
    protected void refreshIfStale() {
        // The null test is already covered by instanceof, which is false for null. Pausing happens
        // only while the adapter reports playback, and the marker makes onRelease skip the base
        // release afterwards.
        if (null != holderFactory && holderFactory instanceof FollowFeedAdapter && ((FollowFeedAdapter) holderFactory).isPlaying()) {
            lastRefreshTime = 1L;
            ((FollowFeedAdapter) holderFactory).pausePlayer();
        }
        super.refreshIfStale();
    }

    @Override
    public void onRelease() {
        // Any value other than the 1L marker, including a real time, runs the base release.
        if (lastRefreshTime == 1L) {
            return;
        }
        super.onRelease();
    }

    private void loadFeeds(HttpLoader.HttpLoadPos pos, boolean needRefresh, final LoadListener<ListItem> listener) {
        if (dataLoader != null) {
            dataLoader.loadFollowFeeds(pos, needRefresh, listener, loadCallback);
        }
    }

    @Override
    public void onStateChanged(boolean online) {
        super.onStateChanged(online);
        // The update is posted to the UI thread because refreshList touches recyclerView.
        ThreadUtils.runOnUiThread(() -> refreshList(online));
    }

    private void refreshList(boolean online) {
        if (online) {
            recyclerView.refreshState();
        } else {
            // Going offline first flags the list as offline; both branches then let refreshState
            // redraw for the new state.
            recyclerView.setOffline();
            recyclerView.refreshState();
        }
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        // The empty items depend on loadState: 0 before any result, 1 after feeds, 3 after an
        // error.
        return createChatItems(loadState, 0);
    }

    @Override
    public String getFeedTag() {
        return AppContext.getContext().getString(R.string.home_tab_flow);
    }

    @Override
    public void onFeedItemBound(int itemPos, int itemType, NewsFeedItem item) {
    }

    @Override
    public int getFeedId() {
        return -2;
    }

    @Override
    public View createFooterView(BunRecycleView parent, LoadRequest requestInfo) {
        if (requestInfo == null) {
            return null;
        }
        int errorType = requestInfo.type;
        // Error types other than 10001 and 20001 get this view bound with no texts set and the
        // retry listener left as it came.
        NoNetWorkView loadingFootView = NoNetWorkView.create(getContext());

        // 10001: not logged in, 20001: nothing followed yet
        if (errorType == 10001) {
            loadingFootView.setTexts(0, R.string.user_not_login, R.string.user_Sign_in);
            // Retry on the not-logged-in footer opens login with source follow_page instead of
            // reloading.
            requestInfo.retryListener = this::promptLogin;
        } else if (errorType == 20001) {
            loadingFootView.setTexts(R.string.follow_tab_empty_title,
                    R.string.follow_tab_empty_content,
                    R.string.follow_tab_empty_botton);
            // Retry here broadcasts channel 1; HomeTabsFragment's receiver accepts ids 0 and 1 and
            // moves its pager to that page.
            requestInfo.retryListener = this::openChannelPicker;
        }
        loadingFootView.bind(requestInfo);
        return loadingFootView;
    }

    private void promptLogin(HttpLoader.HttpLoadPos pos, boolean isLoading) {
        LoginFrom loginFrom = new LoginFrom("follow_page");
        LoginHelper.getInstance().login(getContext(), loginFrom);
    }

    private void openChannelPicker(HttpLoader.HttpLoadPos pos, boolean isLoading) {
        ChanelChangeReceiver.sendChannelChange(getContext(), 1);
    }

    @Override
    public AppTheme getTheme() {
        // Passes true, where HomeTabsFragment passes false to the same ThemeManager call.
        return ThemeManager.getInstance().getTheme(true);
    }

    @Override
    public void setLightStatusBar(boolean isLight) {
    }

    @Override
    public boolean isLightStatusBar() {
        // This page always reports a dark status bar, and setLightStatusBar requests are ignored.
        return false;
    }
}
