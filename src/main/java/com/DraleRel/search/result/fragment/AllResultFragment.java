/*
 * Shows the combined search results as a home-style feed and requests them through
 * SearchRepository.loadFeeds with the keyword, source and index from the SearchBean. Loading is
 * lazy: loadData sends a request only when a bean exists and the page is visible to the user.
 * setUserVisibleHint starts a single refresh the first time the page becomes visible, and the
 * loaded flag stops it from repeating. Each feed holder is tagged with page "search" and the
 * keyword for reporting. A "search_result_show" stat is sent when the page becomes visible and
 * again on resume while visible, and video playback stops when the page is hidden.
 */
package com.DraleRel.search.result.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.R;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.cards.FeedItemHolder;
import com.DraleRel.home.feed.BaseHomeFeedAdapter;
import com.DraleRel.home.feed3.HomeFeedFragment;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.search.result.data.SearchBean;
import com.DraleRel.search.result.data.SearchRepository;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.List;

/**
 * "综合" 搜索结果的fragment.
 */
public class AllResultFragment extends HomeFeedFragment implements SearchRepository.FeedCallback {
    /**
     * Created on the first loadData call and reused for later requests.
     */
    private SearchRepository dataLoader2;
    private SearchBean searchBean;
    /**
     * Set by the first visible refresh or by any request and never cleared here, so later
     * visibility changes only send stats.
     */
    private boolean loaded;

    public AllResultFragment() {

    }

    public static AllResultFragment newInstance( Bundle bundle) {
        AllResultFragment fragment = new AllResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // searchBean is assigned before loadOnce, so a load started from there can pass the
        // keyword.
        if (getArguments() != null) {
            searchBean = getArguments().getParcelable("key_search_bean");
        }
        loadOnce();
    }

    @Override
    public int getFeedId() {
        return -3;
    }

    @Override
    public BaseHomeFeedAdapter createFeedHolderFactory(FeedPlayerCallback playerCallback) {
        return new BaseHomeFeedAdapter(playerCallback, this) {
            @Override
            public BaseItemViewHolder createViewHolder( ViewGroup parent, int viewType) {
                // Only FeedItemHolder instances get report tags; holders of any other view type
                // are returned unchanged.
                BaseItemViewHolder holder = super.createViewHolder(parent, viewType);
                if (holder instanceof FeedItemHolder) {
                    FeedItemHolder feedItemHolder = (FeedItemHolder) holder;
                    feedItemHolder.setReportPage("search");
                    if (searchBean != null) {
                        feedItemHolder.setReportFrom(searchBean.keywordBean.title);
                    }
                }
                return holder;
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // recyclerView is null when the hint arrives before the view exists; loaded then stays
            // false, so the next visible call retries the refresh.
            if (!loaded && recyclerView != null) {
                loaded = true;
                recyclerView.refresh();
            }
            // 搜索结果 "综合"  show
            if (searchBean != null) {
                StatEntity entity = new StatEntity("", "all", searchBean.keywordBean.title);
                StatDispatcher.dispatch("search_result_show", entity);
            }
        } else {
            // Leaving the page stops any playing feed video.
            stopPlayback();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a return to this screen while this page is current, when no new visibility hint
        // arrives.
        if (getUserVisibleHint() && searchBean != null) {
            // 搜索结果 "综合"  show
            StatEntity entity = new StatEntity("", "all", searchBean.keywordBean.title);
            StatDispatcher.dispatch("search_result_show", entity);
        }
    }

    @Override
    public void loadData( HttpLoader.HttpLoadPos position, boolean needEmpty,  LoadListener<ListItem> listener) {
        if (dataLoader2 == null) {
            dataLoader2 = new SearchRepository();
        }
        // With no bean or while hidden, no request is sent and the listener is not called here.
        if (searchBean != null && getUserVisibleHint()) {
            loaded = true;
            dataLoader2.loadFeeds(searchBean.keywordBean.title, searchBean.searchFrom, searchBean.searchIndex, position, listener, this);
        }
        // A pull-up refresh resets the presenter and stops playback even when no request was sent.
        if (position == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH) {
            getPresenter().reset();
            stopPlayback();
        }
    }

    @Override
    public void notifyFeedsLoaded( RemoteNewsFeeds newsFeeds,  HttpLoader.HttpLoadPos position) {
        super.notifyFeedsLoaded(newsFeeds, position);
    }

    @Override
    public void onFeedsLoaded( List<NewsFeedItem> feedItemList) {
    }

    @Override
    public String getFeedTag() {
        return getString(R.string.ALL);
    }

    @Override
    protected List<InsertBunItem> createEmptyItems( HttpLoader.HttpLoadPos position) {
        List<InsertBunItem> list = super.createEmptyItems(position);
        // pollData can return null when no ad is ready; the list then holds only the base items.
        IncomeData data = AdManager.getInstance().getFeedAd().pollData(true);
        if (data != null) {
            list.add(new InsertBunItem(6, data));
        }
        return list;
    }

    @Override
    public List<InsertBunItem> getInsertItems( HttpLoader.HttpLoadPos position) {
        // Insert items are built the same way as empty items, so a feed ad is polled on every
        // call.
        return createEmptyItems(position);
    }

}
