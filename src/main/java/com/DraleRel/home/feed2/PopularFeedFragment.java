/*
 * Home popular feed that combines the network feed, a cached copy of the last refresh, a lazily
 * built banner header and items inserted at fixed positions. Feeds from each pull-down refresh are
 * stored as Base64 JSON in AppPrefsCache, and a later refresh can show that copy through
 * shouldInterceptLoad and isFeedRefreshable. loadData first tries local items from filterFeedItems
 * and falls back to the remote loader, while createEmptyItems adds a host-provided feed item, an
 * ad and two fixed blocks. The banner is created on a delayed post, and its stories are requested
 * again on each refresh once it exists.
 */
package com.DraleRel.home.feed2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.banner.request.BannerStoryData;
import com.DraleRel.banner.request.BannerStoryRequest;
import com.DraleRel.banner.view.HomeStoryHeaderView;
import com.DraleRel.banner.view.LemonBannerView;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.gesture.FeedItemProvider;
import com.DraleRel.guide.data.InterestAuthorData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.bean.hashtag.HashtagRemoteData;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.callback.TabStateCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed3.HomeFeedFragment;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.ad.IncomeSource;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.bean.IncomeLoaderWrapper;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopularFeedFragment extends HomeFeedFragment implements LemonBannerView.VisibilityListener {
    /**
     * Created on a delayed post by isLightStatusBar, attached as a list header in onIndexSelected,
     * and released and set to null in onDestroyView.
     */
    private LemonBannerView bannerView;
    /**
     * Created on first use by saveCacheToDatabase and reused for every later story request.
     */
    private volatile BannerStoryRequest bannerRequest;
    /**
     * Counts notifyFeedsLoaded calls since the last loadOnce; getTheme acts only when the count
     * reaches exactly 2.
     */
    private int refreshCount;

    @Override
    public void loadOnce() {
        // The count is reset before the base load starts, so getTheme acts on the second load
        // after this call.
        refreshCount = 0;
        super.loadOnce();
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback callback) {
        return new BaseHomeFeedAdapter(callback, this);
    }

    @Override
    public void notifyFeedsLoaded(RemoteNewsFeeds feeds, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(feeds, pos);

        // Only a pull-down refresh is cached; loading more pages leaves the stored copy unchanged.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            // cache the refreshed feeds so they can be shown before the next request
            Gson gson = new Gson();
            String json = gson.toJson(feeds);
            if (TextUtils.isEmpty(json)) return;
            // The whole feeds object is stored as JSON encoded in Base64 without line breaks, and
            // isFeedRefreshable reverses both steps to read it back.
            AppPrefsCache.setHomeFeedNews(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
            ActionCounter.enableCounting();
        }

        // This runs for every load position, so loads of further pages also add to refreshCount.
        getTheme();
    }

    // runs only once the second load has finished
    private void getTheme() {
        refreshCount++;
        // Example: after loadOnce, the first load makes the count 1 and returns, and the second
        // makes it 2 and proceeds. The third and later loads make it 3 or more and return, until
        // loadOnce resets it.
        if (refreshCount != 2) {
            return;
        }

        Context context = getContext();
        // Acts only when the hosting context implements TabStateCallback and reports it is not
        // active; the release call then runs on the UI thread.
        if (context != null && context instanceof TabStateCallback) {
            TabStateCallback callback = (TabStateCallback) context;
            if (callback.isActive()) {
                return;
            }

            ThreadUtils.runOnUiThread(() -> {
                releaseTabState(callback);
            });
        }
    }

    private static void releaseTabState(TabStateCallback callback) {
        callback.release();
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        boolean up = pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;

        List<InsertBunItem> emptyItems = new ArrayList<>();

        // On refresh, a feed item held by the hosting context goes to position 0 and is then
        // consumed, so it is inserted once.
        if (up) {
            Context context = getContext();
            if (context instanceof FeedItemProvider) {
                FeedItemProvider feedItemProvider = (FeedItemProvider) context;
                NewsFeedItem feedItem = feedItemProvider.getFeedItem();
                if (feedItem != null) {
                    emptyItems.add(new InsertBunItem(0, feedItem));
                    feedItemProvider.consumeFeedItem();
                }
            }
        }

        IncomeSource adSource = AdManager.getInstance().getFeedAd();
        // An ad that is ready now is inserted directly. Otherwise a source that is still valid is
        // inserted wrapped in an IncomeLoaderWrapper, and with neither, no ad slot is added. Both
        // cases use the position configured for "feed".
        IncomeData data = adSource.pollData(true);
        if (data != null) {
            int adPosition = AdManager.getInstance().getPosition("feed");
            emptyItems.add(new InsertBunItem(adPosition, data));
        } else if (adSource.isValid()) {
            int adPosition = AdManager.getInstance().getPosition("feed");
            emptyItems.add(new InsertBunItem(adPosition, new IncomeLoaderWrapper(adSource)));
        }

        // A hashtag block at position 4 and an interest-author block at position 7 are added for
        // every load position.
        emptyItems.add(new InsertBunItem(4, new HashtagRemoteData()));
        emptyItems.add(new InsertBunItem(7, new InterestAuthorData.InterestAuthorBean()));

        return emptyItems;
    }

    @Override
    protected boolean shouldInterceptLoad(HttpLoader.HttpLoadPos pos, int limit) {
        // A refresh goes ahead normally when findItems(0, 4, ...) returns any NewsFeedItem. Only
        // when it finds none does isFeedRefreshable decide the result, and that method also shows
        // the cached feeds when it returns true.
        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            Iterator<ListItem> iterator = recyclerView.findItems(0, 4, item -> {
                return isNewsItem(item);
            });

            if (iterator != null && iterator.hasNext()) {
                return false;
            }

            return isFeedRefreshable();
        }

        // Loads other than a pull-down refresh are never intercepted.
        return false;
    }

    private static boolean isNewsItem(ListItem item) throws Exception {
        return item != null && item instanceof NewsFeedItem;
    }

    @Override
    public boolean isFeedRefreshable() {
        // Returns false when there is no list, no cache, bad Base64 or empty JSON. Only a cached
        // response that passes dataIsValid returns true, and then its items replace the list on
        // the UI thread.
        if (recyclerView == null) {
            return false;
        }

        String base64 = AppPrefsCache.getHomeFeedNews();
        if (TextUtils.isEmpty(base64)) {
            return false;
        }

        String json;
        try {
            json = new String(Base64.decode(base64.getBytes(), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        Gson gson = new Gson();
        HomeNewFeeds data = gson.fromJson(json, HomeNewFeeds.class);
        boolean valid = data.dataIsValid();
        if (valid) {
            ThreadUtils.runOnUiThread(() -> {
                showCachedFeeds(data);
            });
        }
        return valid;
    }

    private void showCachedFeeds(HomeNewFeeds data) {
        recyclerView.setItems(data.getItems());
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos pos, boolean moreData, LoadListener<ListItem> listener) {
        // The base load runs first. Then the banner is ensured, and local items, when present,
        // answer the listener instead of the network.
        super.loadData(pos, moreData, listener);

        boolean up = pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
        ensureBanner(up);
        if (loadLocalFeeds(pos, moreData, listener)) {
            return;
        }

        loadRemoteFeeds(pos, moreData, listener);
    }

    protected boolean loadLocalFeeds(HttpLoader.HttpLoadPos pos, boolean moreData, LoadListener<ListItem> listener) {
        // When filterFeedItems returns any items, they are reported as a successful result under a
        // tracker tagged "local". The list scrolls to the top on the UI thread, and loadData then
        // skips the remote request.
        List feedItems = filterFeedItems(pos, 10, moreData);

        boolean result = false;
        if (feedItems != null && !feedItems.isEmpty()) {
            RequestTracker tracker = dataLoader.createNewFeedsTag(pos, "local");
            tracker.reportResult(true, 0, "");
            PageResult resultList = new PageResult<>(feedItems, tracker.insertMode);

            ThreadUtils.runOnUiThread(() -> {
                scrollToTop();
            });
            tracker.reportRequest();
            listener.onSuccess(resultList, tracker.loadPos);
            result = true;
        }
        return result;
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    protected void loadRemoteFeeds(HttpLoader.HttpLoadPos pos, boolean loadMore, LoadListener<ListItem> listener) {
        // Does nothing while dataLoader is null; loadTabData is one place that creates it.
        if (dataLoader != null) {
            Map<String, String> params = dataLoader.buildFeedParams(pos, getFeedId());
            dataLoader.loadHomeFeeds(this, pos, params, loadMore, listener, loadCallback);
        }
    }

    public void loadTabData(String value) {
        // The loader and callback are each created on demand when still null.
        if (dataLoader == null) {
            dataLoader = new HomeFeedLoader();
        }
        if (loadCallback == null) {
            loadCallback = new LoadCallback();
        }
        dataLoader.loadDeepParamFeeds(value, loadCallback, new NoOpResultListener<List<ListItem>>() {
            @Override
            public void onSuccess(final List<ListItem> dataList, final RequestTracker tracker) {
                super.onSuccess(dataList, tracker);

                // Results are dropped if the list is gone or nothing came back. Otherwise they are
                // applied later on DelayedExecutor using INSERT_AND_REPLACE.
                if (recyclerView == null || dataList == null) {
                    return;
                }

                DelayedExecutor.getInstance().post(() -> {
                    replaceItems(dataList);
                });
            }

            private void replaceItems(List<ListItem> dataList) {
                recyclerView.insertItems(dataList, HttpLoader.ItemInsertMode.INSERT_AND_REPLACE);
            }
        });
    }

    private void ensureBanner(boolean freshLoaded) {
        // With no banner yet, one is created on a delayed post. With a banner, only a refresh
        // requests its stories again, so loading more pages leaves it as it is.
        if (bannerView == null) {
            DelayedExecutor.getInstance().post(() -> {
                isLightStatusBar();
            });
        } else {
            if (freshLoaded) {
                saveCacheToDatabase();
            }
        }
    }

    @Override
    public String getFeedTag() {
        return AppContext.getApplication().getString(R.string.home_tab_popular);
    }

    @Override
    public void onFeedItemBound(int index, int position, NewsFeedItem item) {
        // Only index -1 is handled, and only while the list exists; any other call returns at
        // once.
        if (index != -1) return;
        if (recyclerView == null) return;

        // Playback stops before the item is inserted at position.
        stopPlayback();

        // The scroll is posted, so it runs after the item has been inserted.
        recyclerView.post(() -> scrollToItem(position));
        recyclerView.insertItem(position, item);
    }

    private void scrollToItem(int position) {
        isItemVisible(position);
    }

    // creates the banner header once and loads its stories
    private void isLightStatusBar() {
        // bannerView is checked again inside the post, so several queued posts still build only
        // one banner, and nothing is built once the activity is destroyed.
        if (!AndroidUtilsCompat.isActivityDestroyed(getActivity()) && bannerView == null) {
            bannerView = LemonBannerView.create(getContext(), 0, new HomeStoryHeaderView(getContext()), null, "home");
            bannerView.setStatParams("feed_banner", "home");
            bannerView.requestBanners("-1", "class");
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bannerView.setVisibilityListener(this);
            saveCacheToDatabase();
        }
    }

    @Override
    public void onIndexSelected(int pos) {
        // The banner is added only when it exists and the activity is alive, and the list then
        // jumps to position 0.
        if (bannerView != null && !AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
            recyclerView.addHeaderView(bannerView);
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the banner and setting it to null lets the next ensureBanner, after the view
        // is rebuilt, create a new one.
        if (bannerView != null) {
            bannerView.release();
            bannerView = null;
        }
    }

    // requests the banner stories and binds them to the banner view
    private void saveCacheToDatabase() {
        if (bannerRequest == null) {
            bannerRequest = new BannerStoryRequest();
        }

        bannerRequest.loadStories(new LoadListenerAdapter<BannerStoryData>() {
            @Override
            public void onSuccess(final BannerStoryData value, final RequestTracker tracker) {
                // Both callbacks check the activity and the banner before posting, and the binding
                // runs later on DelayedExecutor. A failure binds null to the header topics.
                if (!AndroidUtilsCompat.isActivityDestroyed(getActivity()) && bannerView != null) {
                    DelayedExecutor.getInstance().post(() -> {
                        bindBanners(value);
                    });
                }
            }

            private void bindBanners(BannerStoryData data) {
                bannerView.bindHeaderTopics(data.data.list);
            }

            @Override
            public void onError(final RequestTracker tracker, final int code, final String error) {
                if (!AndroidUtilsCompat.isActivityDestroyed(getActivity()) && bannerView != null) {
                    DelayedExecutor.getInstance().post(() -> {
                        clearBanners();
                    });
                }
            }

            private void clearBanners() {
                bannerView.bindHeaderTopics(null);
            }
        });
    }

    @Override
    public int getFeedId() {
        // loadRemoteFeeds passes this -1 to buildFeedParams as the feed id.
        return -1;
    }
}
