/*
 * Abstract home-feed tab fragment that connects a BunRecycleView to a HomeFeedLoader, colours the
 * list from the tab's theme, and reacts to load results, item events and lifecycle changes.
 * onCreateView builds and wires the list. The first load is started once by loadOnce, either on
 * resume or, after a restore, once the tab's saved feeds have been read back from the database in
 * the background. The nested LoadCallback receives loaded feeds, submits them, keeps the last
 * HomeNewFeeds for onSaveInstanceState to persist, and records the refresh time that
 * refreshIfStale and filterFeedItems depend on. Visible time is measured from onResume and
 * reported by getTheme on pause, stop or view destruction. Subclasses supply the holder factory,
 * feed id and feed tag.
 */
package com.DraleRel.home.feed3;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.Base.decoration.FeedItemDecoration;
import com.DraleRel.config.lifecycle.LifecycleListener;
import com.DraleRel.database.DatabaseManager;
import com.DraleRel.home.callback.FeedLoadCallback;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.callback.TabSelectCallback;
import com.DraleRel.home.callback.TrackingCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.chat.HomeChatFeed;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.event.EventReporter;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.themes.ThemeManager;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.themes.theme.FeedRefreshTheme;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemListener;
import com.peldavo.dralerel.callback.page.PageItemProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply one tab's adapter and identity; the class itself serves as the loader's feed
 * cache, the list's callback, the holders' item actions and the page item it hands to its host.
 */
public abstract class HomeFeedFragment extends FeedListFragment implements
        LifecycleListener,
        HomeFeedLoader.FeedCache,
        TrackingCallback,
        BunRecycleView.Callback,
        BaseItemViewHolder.ItemActions,
        PageItem, PageItemProvider {
    /**
     * Created lazily by getInsertItems on the first loadData call, with this fragment set as its
     * cache.
     */
    protected HomeFeedLoader dataLoader;
    /**
     * Also created lazily by getInsertItems; it routes finished loads back into this fragment.
     */
    protected LoadCallback loadCallback;
    protected BaseHomeFeedAdapter holderFactory;
    protected String themeId;
    /**
     * Wall-clock millis of the last successful pull-down refresh or feed reorder; 0 means none
     * yet, which makes refreshIfStale do nothing.
     */
    protected long lastRefreshTime = 0;
    protected View rootView;
    private FeedUpdataRecevier updateReceiver;
    /**
     * Maps video id to source URL; filled from loaded feeds and handed to the cache for
     * preloading.
     */
    private Map<String, String> videoUrls;
    /**
     * While true, filterFeedItems returns no reorder; a successful pull-down refresh sets it
     * false.
     */
    private boolean refreshBlocked;
    /**
     * True until the first pull-down refresh succeeds, and set again by onRelease and onStart2;
     * while true, filterFeedItems leaves the list alone.
     */
    private boolean firstLoad = true;
    /**
     * Start of the current visible period in millis; 0 means no period is open, so getTheme
     * reports nothing.
     */
    private long resumeTime;
    /**
     * Last HomeNewFeeds received; written to the database on state save and read back from it on
     * restore.
     */
    private HomeNewFeeds cachedFeeds;
    /**
     * Guards loadOnce so the initial refresh is issued at most once per instance.
     */
    private boolean loadStarted = false;
    /**
     * Set on restore; getFeeds hands the restored feeds out once and clears the flag atomically.
     */
    private AtomicBoolean cacheReady = new AtomicBoolean(false);
    /**
     * Volatile because the background reader clears it while onResume reads it on the UI thread;
     * while it is true, onResume leaves the first load to that reader.
     */
    private volatile boolean cacheLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments; with neither present, themeId keeps its
        // current value.
        if (savedInstanceState != null) {
            themeId = savedInstanceState.getString("THEME_ID", "");
        } else if (getArguments() != null) {
            themeId = getArguments().getString("THEME_ID", "");
        }
        videoUrls = new HashMap<>();
        rootView = inflateRootView(inflater, container);
        recyclerView = findRecycleView(rootView);

        // findRecycleView accepts only a root that is itself a BunRecycleView; for any other
        // layout the remaining setup is skipped and no receiver is registered.
        if (recyclerView == null) {
            return rootView;
        }

        setupRecyclerView(recyclerView);
        bindListeners(recyclerView);
        // The holder factory must exist before the receiver is registered, because the receiver is
        // given the factory's event reporter.
        holderFactory = createHolderFactory(recyclerView);
        EventReporter reporter = holderFactory.getFeedListener();
        startFeedUpdates(recyclerView, reporter);

        return rootView;
    }

    protected View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_list, container, false);
    }

    protected BunRecycleView findRecycleView(View rootView) {
        if (rootView instanceof BunRecycleView) {
            return (BunRecycleView) rootView;
        }
        return null;
    }

    protected void setupRecyclerView(BunRecycleView recycleView) {
        setupLayoutManager(recycleView);
        recycleView.setItemDecoration(createItemDecoration());
        applyThemeColors(recycleView);
    }

    protected void setupLayoutManager(BunRecycleView recycleView) {
        if (recycleView == null) {
            return;
        }
        recycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void bindListeners(BunRecycleView recycleView) {
        recycleView.setListener(HomeFeedFragment.this);
        recycleView.setPresenter(getPresenter());
    }

    private void applyThemeColors(BunRecycleView recycleView) {
        if (recycleView == null) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // of these theme fields must hold a valid colour.
        FeedRefreshTheme refresh = ThemeManager.getInstance().getTheme(themeId, false).getFeedRefresh();
        recycleView.setFeedBackgroundColor(Color.parseColor(refresh.FeedBkColor));
        recycleView.setRefreshBackgroundColor(Color.parseColor(refresh.FreshBkColor));
        recycleView.setTipStyle(refresh.TipBk, Color.parseColor(refresh.tipTextColor));
        recycleView.setLoadingColor(Color.parseColor(refresh.loadingColor));
    }

    private BaseHomeFeedAdapter createHolderFactory(BunRecycleView recycleView) {
        BaseHomeFeedAdapter factory = createFeedHolderFactory(getMoodHost());
        recycleView.setHolderFactory(factory);
        return factory;
    }

    private void startFeedUpdates(BunRecycleView recycleView, EventReporter reporter) {
        updateReceiver = new FeedUpdataRecevier();
        int resId = recycleView.getId();
        // The receiver reports back to this fragment along with the list view's id; onDestroyView
        // unregisters it.
        updateReceiver.register(getContext(), reporter).setReportHandler(this, resId);
    }


    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new FeedItemDecoration(false);
    }

    public abstract BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback callback);


    public abstract int getFeedId();

    public abstract String getFeedTag();

    /**
     * Runs on every loadData call. It creates the loader and callback on first use; on a pull-down
     * refresh it also resets the presenter and stops playback before new items arrive.
     */
    private void getInsertItems(HttpLoader.HttpLoadPos pos) {
        if (dataLoader == null) {
            dataLoader = new HomeFeedLoader();
            dataLoader.setCache(this);
        }
        if (loadCallback == null) {
            loadCallback = new LoadCallback();
        }
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            getPresenter().reset();
            stopPlayback();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("THEME_ID", themeId);
        // Saving is skipped when nothing has loaded or the tab id is 0. The write runs off the UI
        // thread and reads cachedFeeds when it executes, not when it was queued.
        if (cachedFeeds != null && getFeedId() != 0) {
            BackgroundExecutor.getInstance().execute(this::saveCacheToDatabase);
        }
        super.onSaveInstanceState(outState);
    }

    private void saveCacheToDatabase() {
        DatabaseManager.getInstance().saveHomeTabFeeds(getFeedId(), cachedFeeds);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            themeId = savedInstanceState.getString("THEME_ID", "");
            // Marks the restored feeds for a single hand-out through getFeeds, even when no
            // database read is started below.
            cacheReady.set(true);
            // Reload the feeds saved for this tab in the background
            if (getFeedId() > 0) {
                // Set before queueing, so an onResume that arrives before the read finishes does
                // not start the first load early.
                cacheLoading = true;
                BackgroundExecutor.getInstance().execute(this::isLightStatusBar);
            }
        }
    }

    /**
     * Reads the tab's saved feeds, passing 600000L as the second argument, then clears
     * cacheLoading. If the fragment is already resumed, onResume has skipped loadOnce, so loadOnce
     * is posted to the UI thread here instead.
     */
    private void isLightStatusBar() {
        cachedFeeds = DatabaseManager.getInstance().getHomeTabFeeds(getFeedId(), 600000L);
        cacheLoading = false;
        if (isResumed()) {
            ThreadUtils.runOnUiThread(this::loadOnce);
        }
    }

    protected void loadOnce() {
        // loadStarted is set only once a refresh is actually issued, so a call made before the
        // list view exists does not use up the single start.
        if (loadStarted || recyclerView == null) {
            return;
        }
        loadStarted = true;
        recyclerView.refresh();
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean replace, LoadListener<ListItem> resultList) {
        getInsertItems(pos);
    }

    protected void onFeedsReady(RemoteNewsFeeds data) {

    }

    @Override
    protected void onRemoteFeedsLoaded(RemoteNewsFeeds data) {
        // With the permission, the feeds pre-cache their videos into videoUrls themselves. Without
        // it, the loop below collects id-to-source pairs for video items by hand. Null data
        // returns from the else branch without changes.
        if (BaseMPermission.hasPermission(HomeFeedFragment.this) && data != null) {
            data.PreCacheVideos(videoUrls);
        } else {
            if (videoUrls == null || data == null) {
                return;
            }
            for (Object item : data.data.feeds) {
                if (!(item instanceof NewsFeedItem)) {
                    continue;
                }
                NewsFeedItem feed = (NewsFeedItem) item;
                if (feed.getItemType() != HomeItemType.TYPE_VIDEO) {
                    continue;
                }
                // A repeated video id overwrites the earlier source.
                videoUrls.put(feed.vedio.vedio_id, feed.vedio.src);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a restored-cache read is pending, the first load is left to that read;
        // refreshIfStale still runs and the visible period starts either way.
        if (!cacheLoading) {
            loadOnce();
        }
        refreshIfStale();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the visible period begun in onResume and reports its duration.
        getTheme();
    }


    public void setHolderCallback(Context holder) {
        Context callback = getContext();
        if (callback == null) {
            callback = holder;
        }
        // Falls back to the given context when the fragment has no context of its own, then
        // registers this fragment as the host's page item if the host accepts one.
        if (callback instanceof PageItemListener) {
            ((PageItemListener) callback).setItem(this);
        }
    }

    @Override
    public void onRelease() {
        if (recyclerView != null) {
            // Resetting firstLoad keeps filterFeedItems from reordering until a pull-down refresh
            // succeeds again.
            firstLoad = true;
            recyclerView.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (updateReceiver != null) {
            updateReceiver.unregister(getContext());
        }
        // Closes the visible period if onPause has not already done so; with resumeTime at 0 this
        // does nothing.
        getTheme();
        super.onDestroyView();
    }

    @Override
    public void onStart2() {
        if (recyclerView != null) {
            firstLoad = true;
            recyclerView.refresh();
        }
    }

    /**
     * The page is left while the app keeps running: ends the visible period like onPause.
     */
    @Override
    public void onStop2() {
        getTheme();
    }

    @Override
    public void preloadVideos() {
        // The preload limit is 1024 on Wi-Fi and 200 otherwise.
        int maxSize = NetworkManager.isWifi(true) ? 1024 : 200;
        feedCache.preloadVideos(videoUrls, maxSize);
    }

    @Override
    public void onItemInserted(int position, ListItem item) {
        if (recyclerView == null) {
            return;
        }
        // the holders hand back their item loaded or changed: it takes the place of the one there
        recyclerView.replaceItem(position, item);
    }

    @Override
    public void onItemRefreshed(int pos, ListItem item) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.refreshItem(pos, item);
    }

    @Override
    public void onItemsInserted(int positionStart, List<ListItem> items) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.insertItems(positionStart, items);
    }

    @Override
    public boolean isItemEnabled(int item) {
        // Removes the item at the given position and returns true when a list view exists to
        // remove it from, false otherwise; onTrackStart uses the result to decide on the toast.
        if (recyclerView != null) {
            recyclerView.removeItem(item);
            return true;
        }
        return false;
    }

    @Override
    public boolean isItemVisible(int item) {
        if (recyclerView != null) {
            // Notifies a change with payload true; returns true whether or not a list view exists.
            recyclerView.notifyItemChanged(item, true);
        }
        return true;
    }

    @Override
    public ListItem getItemAt(int pos) {
        // Asks the list for one item from pos that passes the video test, returning it or null
        // when nothing matches.
        Iterator<ListItem> iterator = recyclerView.findItems(pos, 1, item -> isVideoItem(item));
        return (iterator != null && iterator.hasNext()) ? iterator.next() : null;
    }

    /**
     * A video item is a NewsFeedItem whose type is TYPE_VIDEO.
     */
    private static boolean isVideoItem(ListItem item) throws Exception {
        return item instanceof NewsFeedItem
                && ((NewsFeedItem) item).getItemType() == HomeItemType.TYPE_VIDEO;
    }

    @Override
    public void onTrackStart(String categoryId, int position) {
        // The dislike toast is shown only when the item was actually removed.
        if (isItemEnabled(position)) {
            ToastUtils.show(getContext(), getString(R.string.feed_dislike_toast));
        }
    }

    @Override
    public void onTrackEnd(String categoryId, int position) {
        if (recyclerView != null) {
            recyclerView.removeItem(position);
        }
    }

    @Override
    public void onStateChanged(boolean enabled) {

    }

    @Override
    public boolean isVisibleOnHome() {
        // Answers with the systemLightTheme flag of the theme for the current themeId.
        return ThemeManager.getInstance().getTheme(themeId, false).systemLightTheme();
    }

    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        // No extra items by default; LoadCallback.getInsertBuns returns this list.
        return new ArrayList<>();
    }

    protected List<InsertBunItem> createChatItems(int position, int beforePos) {
        List<InsertBunItem> result = new ArrayList<>();
        // The chat feed is built from position times three, e.g. position 2 gives 6, and is
        // inserted before beforePos.
        HomeChatFeed item = new HomeChatFeed(position * 3);
        result.add(new InsertBunItem(beforePos, item));
        return result;
    }

    protected boolean shouldInterceptLoad(HttpLoader.HttpLoadPos pos, int preItemSize) {
        // By default no load is intercepted; LoadCallback.shouldLoadMore forwards to this hook.
        return false;
    }

    protected void refreshIfStale() {
        // The show stat is sent on every call, even when no refresh follows.
        reportShowStat();
        Context activity = getContext();
        if (activity instanceof TabSelectCallback
                && !((TabSelectCallback) activity).isTabSelectable()) {
            return;
        }
        // 0 means no successful refresh yet, so nothing counts as stale.
        if (lastRefreshTime == 0) {
            return;
        }
        long delta = System.currentTimeMillis() - lastRefreshTime;
        // Compares whole seconds: 650000 ms elapsed gives 650 and triggers a refresh, while 600999
        // ms gives 600 and does not.
        if (delta / 1000 <= 600) {
            return;
        }
        recyclerView.refresh();
    }

    protected void reportShowStat() {
        StatEntity entity = new StatEntity("show", String.valueOf(getFeedId()),
                getFeedTag(), getTopicType());
        StatDispatcher.dispatch("home_tab", entity);
    }

    @Override
    public void onStatusChanged() {

    }

    private void getTheme() {
        // Reports only while a visible period is open. Clearing resumeTime keeps onPause, onStop2
        // and onDestroyView from reporting the same period twice.
        if (resumeTime == 0) {
            return;
        }
        long duration = System.currentTimeMillis() - resumeTime;
        resumeTime = 0;
        // Joins topic type, feed tag and feed id with underscores, e.g. topic video, tag hot and
        // id 3 give video_hot_3.
        String tag = getTopicType() + "_" + getFeedTag() + "_" + getFeedId();
        StatEntity stat = new StatEntity("duration", themeId, tag, String.valueOf(duration));
        StatDispatcher.dispatch("feed_page", stat);

    }

    public boolean isFeedRefreshable() {
        return false;
    }

    // Moves up to two not yet shown content items into the places of already shown ones
    protected List<ListItem> filterFeedItems(HttpLoader.HttpLoadPos pos, int itemCount, boolean replace) {
        List<ListItem> result = new ArrayList<>();
        // No reorder on the first load, while blocked, outside a pull-down refresh, or without a
        // list; an empty result means the list stays as it is.
        if (firstLoad) {
            return result;
        }
        if (refreshBlocked) {
            return result;
        }
        if (pos != HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            return result;
        }
        if (recyclerView == null) {
            return result;
        }
        // Collects the NewsFeedItems among the first itemCount rows.
        Iterator<ListItem> iterator = recyclerView.findItems(0, itemCount, item -> isNewsItem(item));
        if (iterator == null) {
            return result;
        }
        List<ListItem> list = new ArrayList<>();
        while (iterator.hasNext()) {
            ListItem item = iterator.next();
            list.add(item);
        }
        if (list.isEmpty()) {
            return result;
        }
        int counter = 0;
        for (ListItem objectItem : list) {
            if (!(objectItem instanceof NewsFeedItem)) {
                continue;
            }
            NewsFeedItem item = (NewsFeedItem) objectItem;
            if (!item.isContentFeed()) {
                continue;
            }
            if (item.reportShow) {
                continue;
            }
            counter++;
        }
        // At least three unshown content items are required before anything moves.
        if (counter < 3) {
            return result;
        }
        int limit = 2;
        List<Integer> itemsToReport = new ArrayList<>();
        // Walks from the end, so the two unshown content items nearest the bottom are picked,
        // largest index first; fewer than two ends the method.
        for (int i = list.size() - 1; i >= 0; i--) {
            ListItem item = list.get(i);
            if (!(item instanceof NewsFeedItem)) {
                continue;
            }
            NewsFeedItem feed = (NewsFeedItem) item;
            if (!feed.isContentFeed()) {
                continue;
            }
            if (!feed.reportShow) {
                itemsToReport.add(i);
            }
            if (itemsToReport.size() >= limit) {
                break;
            }
        }
        if (itemsToReport.size() < limit) {
            return result;
        }
        List<Integer> itemReported = new ArrayList<>();
        // From the top, collects up to two content items that were already shown; these are the
        // slots to fill.
        for (int i = 0; i < list.size(); i++) {
            ListItem item = list.get(i);
            if (!(item instanceof NewsFeedItem)) {
                continue;
            }
            NewsFeedItem feed = (NewsFeedItem) item;
            if (!feed.isContentFeed()) {
                continue;
            }
            if (feed.reportShow) {
                itemReported.add(i);
            }
            if (itemReported.size() >= limit) {
                break;
            }
        }
        if (itemReported.isEmpty()) {
            return result;
        }
        result.addAll(list);
        boolean change = false;
        // Example: content items at 0 to 5, with 0 and 1 shown and 3, 4 and 5 unshown, give
        // itemsToReport [5, 4] and itemReported [0, 1]. Slot 0 takes item 5 and index 5 is removed
        // by index; then slot 1 takes item 4 and index 4 is removed, leaving [5, 4, 2, 3].
        for (int i = 0, k = 0; i < itemReported.size(); i++, k++) {
            int toReportPos = itemsToReport.get(k);
            int reportedPos = itemReported.get(i);
            if (reportedPos >= 0 && reportedPos < result.size()) {
                result.set(itemReported.get(i), list.get(toReportPos));
                result.remove(toReportPos);
                change = true;
            }
        }
        if (change) {
            // A reorder counts as a refresh for refreshIfStale.
            lastRefreshTime = System.currentTimeMillis();
        }
        if (!change) {
            return new ArrayList<>();
        }
        return result;
    }

    private static boolean isNewsItem(ListItem item) throws Exception {
        return item instanceof NewsFeedItem;
    }

    public void notifyFeedsLoaded(RemoteNewsFeeds data, HttpLoader.HttpLoadPos pos) {
        Context activity = getContext();
        if (activity instanceof TabSelectCallback) {
            // Bottom load-more reports action 2; every other position reports 1.
            int action = pos == HttpLoader.HttpLoadPos.POSTION_BOTTOM_LOADMORE ? 2 : 1;
            ((TabSelectCallback) activity).onTabClick(action);
        }
    }


    @Override
    public View createFooterView(BunRecycleView recycleView, LoadRequest request) {
        return null;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public View createView(Context context) {
        return null;
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    protected String getTopicType() {
        if (getArguments() != null) {
            return getArguments().getString("TOPIC_TYPE", "");
        }
        return "";
    }

    @Override
    public PageItem getItem() {
        return this;
    }

    public void onFeedItemBound(int type, int pos, NewsFeedItem item) {

    }

    @Override
    public HomeNewFeeds getFeeds() {
        // Hands the restored feeds to the loader once; later calls get null until the next
        // restore.
        if (cacheReady.compareAndSet(true, false)) {
            return cachedFeeds;
        }
        return null;
    }

    public class LoadCallback implements FeedLoadCallback {
        @Override
        public void onFeedsLoaded(RemoteNewsFeeds feedsData, HttpLoader.HttpLoadPos pos) {
            // Invalid data is neither submitted nor cached, but onFeedsReady below still receives
            // it.
            if (feedsData.dataIsValid()) {
                submitFeeds(feedsData.data.feeds);
                onRemoteFeedsLoaded(feedsData);
                if (feedsData instanceof HomeNewFeeds) {
                    // Only HomeNewFeeds are kept, since that is the type onSaveInstanceState
                    // writes to the database.
                    cachedFeeds = (HomeNewFeeds) feedsData;
                }
                // Only a pull-down refresh records the refresh time, lifts the reorder block, ends
                // the first-load state and returns the list to the top.
                if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
                    lastRefreshTime = System.currentTimeMillis();
                    refreshBlocked = false;
                    if (firstLoad) {
                        firstLoad = false;
                    }
                    // The scroll is posted to the UI thread so it runs there regardless of which
                    // thread delivered the load result.
                    ThreadUtils.runOnUiThread(this::scrollToTop);
                }
                notifyFeedsLoaded(feedsData, pos);
            }
            onFeedsReady(feedsData);
        }

        private void scrollToTop() {
            recyclerView.scrollToPosition(0);
        }

        @Override
        public boolean shouldLoadMore(HttpLoader.HttpLoadPos pos, int preLoadSize) {
            return shouldInterceptLoad(pos, preLoadSize);
        }

        @Override
        public List<InsertBunItem> getInsertBuns(HttpLoader.HttpLoadPos pos) {
            return createEmptyItems(pos);
        }
    }
}
