/*
 * Follow tab of the home feed. It uses FollowFeedAdapter, sends each feed request to both the base
 * class and the feed presenter, and turns load-count codes into empty-state screens with a login
 * or reload action. tabState records whether the last outcome was received feeds (1) or a count
 * code (3), and that value is passed into the chat insert items. The value 1 in lastRefreshTime
 * works as a marker: reportTabShown and the reload screen set it, and while it holds,
 * onFeedUpdated skips the base update.
 */
package com.DraleRel.home.feedfragment;

import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.adapter.FollowFeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.contract.FeedConfig;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.reciver.ChanelChangeReceiver;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextProvider;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.funny.R;

import java.util.List;

public class HomeFeedFollow extends HomeFeedBase {

    /**
     * Stays 0 until a load result arrives; it is passed as the first argument to
     * createChatInsertItems.
     */
    private int tabState;

    @Override
    public FeedAdapter createHolderFactory(FeedConfig config) {
        return new FollowFeedAdapter(config, this);
    }

    @Override
    public void notifyFeedsLoaded(HomeNewFeeds feeds, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(feeds, pos);
    }

    @Override
    public boolean deferUntilReady(Runnable runnable) {
        // Turns off the refresh tip and returns false, so this tab neither runs nor keeps the
        // runnable.
        if (recyclerView != null) {
            recyclerView.setRefreshTipEnable(false);
        }
        return false;
    }

    @Override
    protected void onFeedCountChanged(int loadCount) {
        tabState = 3;
        // The empty state is shown from a task posted through ThreadUtils, not inline in this
        // callback.
        ThreadUtils.post(() -> showErrorDialog(loadCount));
    }

    /**
     * Codes other than 10001 and 20001 change only tabState and show nothing.
     */
    private void showErrorDialog(int loadCount) {
        if (loadCount == 10001) {
            recyclerView.showEmptyState(0, R.string.q4, R.string.q3, HomeFeedFollow.this::openLoginPage);
        } else if (loadCount == 20001) {
            // Setting the marker before showing the screen makes onFeedUpdated ignore updates
            // while the reload empty state is up.
            lastRefreshTime = 1L;
            recyclerView.showEmptyState(R.string.i9, R.string.i8, R.string.i7, HomeFeedFollow.this::reloadRecycler);
        }
    }

    private void openLoginPage() {
        LoginHelper.getInstance().login(getContext(), new LoginFrom("follow_page"));
    }

    private void reloadRecycler() {
        // Reload works by sending a channel change with value 1 through ChanelChangeReceiver, not
        // by refreshing the list directly.
        ChanelChangeReceiver.notifyChannelChange(getContext(), 1);
    }

    @Override
    protected void onFeedsReceived(HomeNewFeeds feeds) {
        tabState = 1;
    }

    @Override
    public void requestFeeds(HttpLoader.HttpLoadPos pos, boolean subFromMemory, DataCallback<ListItem> dataCallback) {
        super.requestFeeds(pos, subFromMemory, dataCallback);
        // Runs after the base request, and does nothing without a presenter; results go to
        // dataCallback and feedCallback.
        requestFeeds2(pos, subFromMemory, dataCallback);
    }

    @Override
    protected void reportTabShown() {
        // The adapter's pending flag is used once: it is cleared after the marker is set, so a
        // later show leaves lastRefreshTime alone.
        if (holderFactory != null && holderFactory instanceof FollowFeedAdapter && ((FollowFeedAdapter) holderFactory).pendingShow) {
            lastRefreshTime = 1L;
            ((FollowFeedAdapter) holderFactory).pendingShow = false;
        }
        super.reportTabShown();
    }

    @Override
    public void onFeedUpdated() {
        if (lastRefreshTime == 1L) {
            return;
        }
        super.onFeedUpdated();
    }

    private void requestFeeds2(HttpLoader.HttpLoadPos pos, boolean subFromMemory, DataCallback<ListItem> dataCallback) {
        if (feedPresenter != null) {
            feedPresenter.loadFeeds(pos, subFromMemory, dataCallback, feedCallback);
        }
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        ThreadUtils.post(() -> updateRefreshState(refreshing));
    }

    private void updateRefreshState(boolean refreshing) {
        // Both branches stop loading. Only the start of a refresh also clears the listed data.
        if (!refreshing) {
            recyclerView.stopLoading();
        } else {
            recyclerView.clearData();
            recyclerView.stopLoading();
        }
    }

    @Override
    protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
        return createChatInsertItems(tabState, 0);
    }

    @Override
    public int getTopicId() {
        // -2 is the topic id returned for this tab.
        return -2;
    }

    @Override
    public void onNewsItemChanged(int source, int position, NewsFeedItem newItem) {

    }

    @Override
    public String getTopicName() {
        return AppContextProvider.getInstance().getString(R.string.jx);
    }
}
