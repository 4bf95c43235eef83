/*
 * Shows a feed in a two-column staggered grid and preloads the first image URL of its items.
 * onCreateView sizes the columns from the screen width and an even padding, which the item
 * decoration splits between the two columns. Feeds come only from remote requests built with
 * getFeedId, with no local feeds and no empty-state items. Appended and prefetched items pass
 * their first preload URL to feedCache. The first completed load sets white header and footer
 * backgrounds on the UI thread.
 */
package com.DraleRel.home.topic;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed.FeedItemViewFactory;
import com.DraleRel.home.feed2.PopularFeedFragment;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaggeredFeedFragment extends PopularFeedFragment {
    /**
     * Guards the one-time background change in notifyFeedsLoaded.
     */
    private boolean initialLoadDone;
    private int columnWidth;
    private int padding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        padding = getResources().getDimensionPixelOffset(R.dimen.dimen_3dp);
        // Odd padding is rounded up so it halves exactly. Example: 9 px becomes 10, and on a 1080
        // px screen columnWidth is (1080 - 10) / 2 = 535.
        if (padding % 2 == 1) {
            padding++;
        }
        columnWidth = (ScreenUtils.getScreenWidth(getContext()) - padding) / 2;
        // columnWidth is ready before the base view is built; createFeedHolderFactory passes it to
        // FeedItemViewFactory.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupLayoutManager(BunRecycleView recyclerView) {
        if (null == recyclerView) {
            return;
        }
        // Staggered two-column layout
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout does not move items between columns to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                // Span 0 is the left column and gets a right offset; span 1 gets a left offset.
                // Together they make a gap as wide as padding (5 + 5 for padding 10).
                boolean isLeftColumn = layoutParams.getSpanIndex() % 2 == 0;
                if (isLeftColumn) {
                    outRect.right = padding / 2;
                } else {
                    outRect.left = padding - padding / 2;
                }
            }
        };
    }


    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback callback) {
        return new FeedItemViewFactory(columnWidth);
    }

    @Override
    public void loadTabData(final String categoryId) {
    }

    @Override
    protected boolean loadLocalFeeds(final HttpLoader.HttpLoadPos pos, boolean isLoading, final LoadListener<ListItem> listener) {
        return false;
    }

    @Override
    protected void onRemoteFeedsLoaded(RemoteNewsFeeds remoteNewsFeed) {

    }

    @Override
    protected void loadRemoteFeeds(final HttpLoader.HttpLoadPos pos, boolean isLoading, final LoadListener<ListItem> listener) {
        if (dataLoader != null) {
            // The params are built from getFeedId, so a subclass that overrides it, such as
            // TopicFeedFragment, changes what is requested.
            Map<String, String> requestPars = dataLoader.buildLargeFeedParams(pos, getFeedId());
            dataLoader.loadFeedsTimed(pos, requestPars, isLoading, listener, loadCallback);
        }
    }

    @Override
    public void notifyFeedsLoaded(RemoteNewsFeeds remoteFeeds, HttpLoader.HttpLoadPos pos) {
        super.notifyFeedsLoaded(remoteFeeds, pos);
        // Only the first load changes the backgrounds; later loads return after the base handling.
        if (initialLoadDone) {
            return;
        }
        initialLoadDone = true;
        ThreadUtils.runOnUiThread(this::applyBackgroundColor);
    }

    private void applyBackgroundColor() {
        // The posted call is skipped if the context is no longer valid by the time it runs.
        if (AndroidUtilsCompat.isContextInvalid(getContext())) {
            return;
        }
        int color = getResources().getColor(R.color.white);
        recyclerView.setHeaderBackgroundColor(color);
        recyclerView.setFooterBackgroundColor(color);
    }

    @Override
    protected List<InsertBunItem> createEmptyItems(HttpLoader.HttpLoadPos pos) {
        return new ArrayList<>();
    }

    @Override
    protected void appendFeeds(List<NewsFeedItem> newsItems) {
        // Nothing is preloaded once the activity is missing or finishing.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        ArrayList<String> averageFirstImageUrlList = new ArrayList<>();
        for (NewsFeedItem item : newsItems) {
            if (null == item) {
                continue;
            }
            String firstImageUrl = getFirstPreloadUrl(item);
            if (!TextUtils.isEmpty(firstImageUrl)) {
                averageFirstImageUrlList.add(firstImageUrl);
            }
        }
        feedCache.preloadUrls(averageFirstImageUrlList);
    }

    @Override
    public void onPrefetch(int start, int end) {
        if (null == recyclerView) {
            return;
        }

        // Only NewsFeedItem entries in the start..end range contribute; other list items are
        // skipped.
        List<ListItem> listItems = recyclerView.getItems(start, end);
        ArrayList<String> averageFirstImageUrlList = new ArrayList<>();
        for (ListItem item : listItems) {
            if (item instanceof NewsFeedItem) {
                String firstImageUrl = getFirstPreloadUrl((NewsFeedItem) item);
                if (!TextUtils.isEmpty(firstImageUrl)) {
                    averageFirstImageUrlList.add(firstImageUrl);
                }
            }
        }
        feedCache.preloadUrls(averageFirstImageUrlList);
    }

    private String getFirstPreloadUrl(NewsFeedItem item) {
        List<String> urls = item.getPreLoadUrl();
        // Returns the first URL only when the list has one and it is non-empty; otherwise it
        // returns an empty string, which callers drop.
        if (!urls.isEmpty() && !TextUtils.isEmpty(urls.get(0))) {
            return urls.get(0);
        }
        return "";
    }
}
