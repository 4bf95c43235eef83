/*
 * Main news tab of the home feed. A pull-up refresh result is cached in AppConfig as Base64 JSON,
 * and deferUntilReady replays that cache into the list on a background thread before it runs the
 * caller's task. Requests are served first from buildFeedList. Only when that yields nothing does
 * the presenter load remotely, and only that path adds a PublishView header once. loadCount counts
 * completed loads since the first show, and the second one asks the host to refresh. While the
 * list scrolls, runs of at least six unclicked content items get a topic recommendation row
 * inserted.
 */
package com.DraleRel.home.feedfragment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.DraleRel.config.AppConfig;
import com.DraleRel.home.adapter.FeedAdapter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.home.bean.topics.TopicRecRemotedata;
import com.DraleRel.home.presenter.FeedPresenter;
import com.DraleRel.home.contract.FeedConfig;
import com.DraleRel.home.contract.HomeHost;
import com.DraleRel.income.IncomeManager;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.publish.PublishView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.listener.ListLoadCallback;
import com.peldavo.gids.baselibs.listener.ListLoadInfo;
import com.peldavo.gids.baselibs.listener.ListResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextProvider;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.DraleRel.supplier.ListItem;
import com.dralerel.wegoo.funny.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeFeedNews extends HomeFeedBase {

    /**
     * Reset by loadOnFirstShow and raised by reloadRecycler. Only the value 2 triggers the host
     * refresh, so that request fires at most once per first show.
     */
    private int loadCount;

    /**
     * Created lazily as a list header and released in onDestroyView.
     */
    private PublishView publishView;

    @Override
    public void loadOnFirstShow() {
        loadCount = 0;
        super.loadOnFirstShow();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.f(view);
                // The first two positions get no top gap; every later item gets 10 dp above it.
                if (itemPosition == 0 || itemPosition == 1) {
                    outRect.top = 0;
                } else {
                    outRect.top = DensityUtils.dp2px(getContext(), 10.0f);
                }
            }
        };
    }

    @Override
    public FeedAdapter createHolderFactory(FeedConfig config) {
        return new FeedAdapter(config, this);
    }

    @Override
    public void notifyFeedsLoaded(HomeNewFeeds feeds, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(feeds, pos);
        // refreshMode goes back to 0 after each load, so the next buildRequestParams call gets 0
        // unless it is changed elsewhere.
        refreshMode = 0L;

        if (pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            String json = new Gson().toJson(feeds);
            if (TextUtils.isEmpty(json)) {
                // An empty serialization returns before reloadRecycler, so this load is not
                // counted in loadCount.
                return;
            }
            // NO_WRAP keeps the encoded cache on one line; loadCachedFeeds decodes it with the
            // same flag.
            String base64 = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
            AppConfig.saveFeedCache(base64);
        }
        reloadRecycler();
    }

    private void reloadRecycler() {
        loadCount++;

        // On the second load, ask the host to refresh unless it already is refreshing
        if (loadCount == 2) {
            Context context = this.getContext();

            // The host is reached through the fragment's context, so a context that is not a
            // HomeHost skips the refresh.
            if (null != context && (context instanceof HomeHost)) {
                HomeHost host = (HomeHost) context;

                if (host.isRefreshing()) {
                    return;
                }

                // Posted rather than called directly, so the host refresh runs outside this load
                // callback.
                ThreadUtils.post(() -> refreshHome(host));
            }
        }
    }

    private static void refreshHome(HomeHost host) {
        host.refreshHome();
    }

    @Override
    protected List<InsertBunItem> createInsertItems(HttpLoader.HttpLoadPos pos) {
        boolean refresh = pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH;
        List<InsertBunItem> result = new ArrayList<>();
        if (refresh) {
            // Chat items (arguments 1 and 2) are added only on pull-up refresh; other positions
            // start from an empty list.
            result = createChatInsertItems(1, 2);
        }

        IncomeData data = IncomeManager.getInstance().getDataSource().getIncome(true);
        if (data != null) {
            // Whenever income data is available, for any position, the income item goes at the
            // index given by the "feed" channel count.
            int index = IncomeManager.getInstance().getChannelCount("feed");
            InsertBunItem item = new InsertBunItem(index, data);
            result.add(item);
        }
        return result;
    }

    @Override
    public boolean deferUntilReady(Runnable runnable) {
        if (recyclerView == null) return false;
        // Returning true tells the caller this tab has taken the runnable; it runs later in the
        // posted task, after the cache is applied.
        new Thread(() -> loadCachedFeeds(runnable)).start();
        return true;
    }

    private void loadCachedFeeds(Runnable runnable) {
        String feedBase64 = AppConfig.getFeedCache();
        List<ListItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(feedBase64)) {
            String feedStr;
            try {
                feedStr = new String(Base64.decode(feedBase64.getBytes(), Base64.NO_WRAP));
            } catch (IllegalArgumentException ie) {
                return;
            }
            HomeNewFeeds feedData = new Gson().fromJson(feedStr, HomeNewFeeds.class);
            // Only data.feeds is restored. An empty cache or a null parse still posts an empty
            // list, so the runnable still runs.
            if (feedData != null) {
                list.addAll(feedData.data.feeds);
            }
        }
        // The loader thread hands the items back through ThreadUtils.post, and the runnable runs
        // after they are added.
        ThreadUtils.post(() -> addCachedFeeds(list, runnable));
    }

    private void addCachedFeeds(List<ListItem> list, Runnable runnable) {
        if (list != null && !list.isEmpty()) {
            recyclerView.addItems(list);
        }
        runnable.run();
    }

    @Override
    public void requestFeeds(final HttpLoader.HttpLoadPos pos, final boolean oidFeed, final DataCallback<ListItem> dataCallback) {
        super.requestFeeds(pos, oidFeed, dataCallback);

        final int count = 10;
        // 10 is the number of items asked of buildFeedList for this page.
        List<ListItem> list = buildFeedList(pos, count, oidFeed);
        if (list == null || list.isEmpty()) {
            // With nothing local, the presenter loads remotely using params built from pos and
            // refreshMode.
            if (feedPresenter != null) {
                Map<String, String> header = feedPresenter.buildRequestParams(pos, refreshMode);
                feedPresenter.loadRemote(pos, header, oidFeed, dataCallback, feedCallback);
            }

            initPublishView();
            return;
        }
        ListLoadInfo loadInfo = feedPresenter.createLoadInfo(pos, "local");
        // Local results are reported as a finished load with loadInfo's cursor and hasMore, and
        // the list also scrolls back to the top.
        loadInfo.init(true, 0, "");
        ListResult<ListItem> result = new ListResult<>(list, loadInfo.cursor);
        ThreadUtils.post(this::scrollToTop);
        loadInfo.finish();
        dataCallback.onResult(result, loadInfo.hasMore);
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * The presenter and load callback are created lazily, so this works before any feed request.
     * Fetched items are inserted with INSERT_AND_REPLACE from a TaskExecutor task.
     */
    public void uploadAndPublish(String topicName) {
        if (null == feedPresenter) {
            feedPresenter = new FeedPresenter();
        }
        if (null == feedCallback) {
            feedCallback = new FeedLoadCallback();
        }
        feedPresenter.fetchTopic(topicName, feedCallback, new ListLoadCallback<List<ListItem>>() {
            @Override
            public void onLoadSuccess(List<ListItem> list, ListLoadInfo loadInfo) {
                super.onLoadSuccess(list, loadInfo);
                if (null != recyclerView && null != list) {
                    TaskExecutor.getInstance().execute(() -> insertList(list));
                }
            }

            private void insertList(List<ListItem> list) {
                recyclerView.insertItems(list, HttpLoader.ItemInsertMode.INSERT_AND_REPLACE);
            }
        });
    }

    private void initPublishView() {
        // The null check keeps one header per view. createPublishView checks the context again
        // because it runs later on a worker.
        if (null == publishView &&  getContext() != null) {
            TaskExecutor.getInstance().execute(this::createPublishView);
        }
    }

    private void createPublishView() {
        if (getContext() != null) {
            publishView = new PublishView(getContext());
            recyclerView.addHeaderView(publishView);
            publishView.start();
        }
    }

    @Override
    public String getTopicName() {
        return AppContextProvider.getInstance().getString(R.string.k0);
    }

    @Override
    public int getTopicId() {
        return -1;
    }

    @Override
    public void onNewsItemChanged(int source, int position, NewsFeedItem newItem) {
        // Only changes from source -1, the same value as this tab's topic id, are inserted at the
        // given position.
        if (-1 != source) {
            return;
        }

        if (null == recyclerView) {
            return;
        }

        recyclerView.insertItem(position, newItem);
    }

    @Override
    public void onRangeUpdated(int firstVisibleItem, int lastVisibleItem, int offsetY) {
        super.onRangeUpdated(firstVisibleItem, lastVisibleItem, offsetY);
        // A negative offsetY returns before any scan.
        if (offsetY < 0)  {
            return;
        }

        // Items are scanned from just below the last visible one. isNewsFeedItem passes content
        // news items and existing recommendation rows.
        Iterator<ListItem> items = recyclerView.iterateItems(lastVisibleItem + 1, 6, item -> isNewsFeedItem(item));
        if (null == items) {
            return;
        }

        int count = 0;
        List<String> topicList = new ArrayList<>();
        List<NewsFeedItem> unClickItems = new ArrayList<>();
        while (items.hasNext()) {
            ListItem item = items.next();
            // Stopping at an existing recommendation row keeps the items past it out of this
            // count.
            if (item instanceof TopicRecRemotedata) {
                break;
            }

            if (item instanceof NewsFeedItem) {
                NewsFeedItem feedItem = (NewsFeedItem) item;
                if (!feedItem.isClicked()) {
                    ++count;
                    topicList.add(String.valueOf(feedItem.topic_id));
                    unClickItems.add(feedItem);
                }
            }
        }

        // Fewer than six unclicked items means nothing is inserted.
        if (6 > count) {
            return;
        }

        try {
            recyclerView.insertItem(lastVisibleItem, new TopicRecRemotedata(topicList));
            for (NewsFeedItem item : unClickItems) {
                // Marking the counted items clicked keeps them out of later scans, so each one
                // feeds at most one recommendation row.
                item.SetClicked(true);
            }
        } catch (Exception e) {
        }
    }

    private static boolean isNewsFeedItem(ListItem item) throws Exception {
        if (item != null && item instanceof NewsFeedItem && ((NewsFeedItem) item).isContentFeed()) {
            return true;
        }

        return (item != null && item instanceof TopicRecRemotedata);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (publishView != null) {
            // Released and set to null so that the next view creates and adds a fresh publish
            // header.
            publishView.release();
            publishView = null;
        }
    }
}
