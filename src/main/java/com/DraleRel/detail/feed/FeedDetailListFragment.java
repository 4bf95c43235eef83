/*
 * Pages vertically through the detail cards of one topic, starting from the item passed in the
 * arguments. onCreateView builds the paging list with a DetailFeedAdapter and registers a feed
 * update receiver, which onDestroyView unregisters. onViewCreated seeds the list with the passed
 * item and starts a load. The load goes through loadData to HomeFeedLoader with the topic and
 * current feed id, and PageLoadCallback submits the returned feeds with at most one ad. Page
 * changes stop the host's player, recycle the newly shown card view and report slides. Touches on
 * detail cards are kept from the list's parents when the host enables the card.
 */
package com.DraleRel.detail.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.detail.adapter.DetailFeedAdapter;
import com.DraleRel.detail.cell.DetailFeedViewHolder;
import com.DraleRel.home.VisibleItemsScrollListener;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.bean.resource.PicsResouce;
import com.DraleRel.home.callback.FeedItemCallback;
import com.DraleRel.home.callback.FeedLoadCallback;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.callback.TrackingCallback;
import com.DraleRel.home.feed3.FeedListFragment;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.income.AdManager;
import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.navigation.DetailRouter;
import com.DraleRel.preload.MediaPreloader;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.dralerel.bean.base.InsertBunItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Most BunRecycleView.Listener and ItemActions methods at the end are empty or return false or
 * null. The working parts are paging, loading, touch handling and tracking refreshes.
 */
public class FeedDetailListFragment extends FeedListFragment implements RecyclerView.OnItemTouchListener, VisibleItemsScrollListener.VisibleRangeListener, TrackingCallback, BunPageRecycleView.OnPageChangeListener, BunRecycleView.Listener, BaseItemViewHolder.ItemActions {
    private DetailFeedAdapter holderFactory;
    protected HomeFeedLoader feedLoader;
    private PageLoadCallback pageCallback;
    /**
     * Stays true until the first user-driven page change. That change is the only user slide that
     * gets reported.
     */
    private boolean firstSlidePending = true;
    private String topicId;
    private String feedId;//当前进入的feedId
    private FeedUpdataRecevier feedUpdateReceiver;
    /**
     * Holds the view of the card shown by the latest page change.
     */
    private View currentItemView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a BunPageRecycleView, because it is cast and later used for
        // page-change callbacks.
        recyclerView = (BunPageRecycleView) inflater.inflate(R.layout.fragment_feeds_detail_page, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setListener(this);
        ((BunPageRecycleView)recyclerView).addOnPageChangeListener((BunPageRecycleView.OnPageChangeListener) this);
        recyclerView.setPresenter(getPresenter());
        holderFactory = new DetailFeedAdapter(getMoodHost(), this);
        holderFactory.setListener(this);
        recyclerView.setHolderFactory(holderFactory);
        recyclerView.addOnItemTouchListener(this);
        feedCache = new MediaPreloader();
        feedUpdateReceiver = new FeedUpdataRecevier();
        // Update events reach the adapter's feed listener until onDestroyView unregisters the
        // receiver.
        feedUpdateReceiver.register(getContext(), holderFactory.getFeedListener());
        feedUpdateReceiver.setReportHandler(this, recyclerView.getId());
        return recyclerView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            NewsFeedItem newsFeedItem = DetailRouter.getNewsFeedItem(args);
            if (newsFeedItem != null) {
                // topicId and feedId are set only when the arguments carry an item. Without them,
                // loadData never requests anything.
                topicId = String.valueOf(newsFeedItem.topic_id);
                feedId = newsFeedItem.feed_id;

                //先处理组图进入参数
                int enterIndex = DetailRouter.getImagesIndex(args);
                // Moves the chosen image to the front by swapping it with the first one. For
                // example, index 2 of [a, b, c] gives [c, b, a]. Index 0, or an index at or past
                // the size, leaves the images unchanged.
                if (enterIndex > 0) {
                    PicsResouce pics = newsFeedItem.pics;
                    if (pics.isValid() && pics.getSize() > enterIndex) {
                        String item = pics.getIndexItem(enterIndex);
                        pics.SetIndexItem(enterIndex, pics.getFristItem());
                        pics.SetIndexItem(0, item);
                    }
                }
                List<ListItem> itemList = new ArrayList<>();
                itemList.add(newsFeedItem);
                // The list starts with just the entered item. Loaded feeds arrive through
                // PageLoadCallback.
                recyclerView.setData(itemList);
            }
        }
        // Loading comes after topicId is set, because loadData skips the request while topicId is
        // empty.
        recyclerView.load(true);
    }

    @Override
    public void onDestroyView() {
        if (feedUpdateReceiver != null) {
            feedUpdateReceiver.unregister(getContext());
            // Cleared so that a later onDestroyView does not unregister the receiver again.
            feedUpdateReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onPageChanged(int position, View itemView, boolean fromUser) {
        // The host activity hears every page change first, even when itemView is null.
        if (getContext() != null && getContext() instanceof BunPageRecycleView.OnPageChangeListener) {
            BunPageRecycleView.OnPageChangeListener pageChangeListener = (BunPageRecycleView.OnPageChangeListener) getContext();
            pageChangeListener.onPageChanged(position, itemView,
                fromUser);
        }
        if (itemView == null) {
            return;
        }
        // Programmatic changes are always reported. User slides are reported only once: the first
        // slide reports, and the second and later ones do not.
        boolean needReporting = !fromUser;
        if (fromUser) {
            if (firstSlidePending) {
                firstSlidePending = false;
                needReporting = true;
            }
        }
        if (itemView != null && itemView instanceof FeedItemView) {
            // The host's player is stopped before the new card is used.
            if (getContext() instanceof FeedPlayerCallback) {
                FeedPlayerCallback feedCompleteListener = (FeedPlayerCallback) getContext();
                feedCompleteListener.onPlayerStop();
            }
            FeedItemView dummyFeedView = (FeedItemView) itemView;
            dummyFeedView.recycle();
            currentItemView = itemView;
            NewsFeedItem feedItem = dummyFeedView.feedItem;
            String topic = "";
            String feedId = "";
            if (feedItem != null) {
                topic = String.valueOf(feedItem.topic_id);
                feedId = feedItem.feed_id;
            }
            // 用户滑动只上报第一次。
            if (needReporting) {
                StatDispatcher.dispatch("feed_full_slide", new StatEntity("show", topic, feedId, String.valueOf(position)));
            }
        }
    }

    @Override
    public void loadData(HttpLoader.HttpLoadPos loadPos, boolean isUserAction, LoadListener<ListItem> callback) {
        if (feedLoader == null)
            feedLoader = new HomeFeedLoader();
        if (pageCallback == null)
            pageCallback = new PageLoadCallback();
        if (feedLoader != null && !TextUtils.isEmpty(topicId)) {
            // A null feed id is sent as an empty string.
            String currentFeedId = this.feedId == null ? "" : this.feedId;
            feedLoader.loadFeeds(topicId, currentFeedId, loadPos, isUserAction, callback, pageCallback);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (null != e) {
            View itemView = rv.findChildViewUnder(e.getX(), e.getY());
            if (itemView != null) {
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(itemView);
                if (holder instanceof DetailFeedViewHolder) {
                    boolean enabled = false;
                    if (getContext() != null && getContext() instanceof FeedItemCallback) {
                        FeedItemCallback itemCallback = (FeedItemCallback) getContext();
                        // 启用时由详情卡片自己处理触摸
                        enabled = itemCallback.isFeedEnabled();
                    }
                    // When the host reports the card as enabled, the card view asks its parents
                    // not to intercept, so the card handles the gesture. The listener itself
                    // always returns false.
                    if(enabled)
                        ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // do nothing
    }

    @Override
    public void onTrackStart(String feedId, int position) {
        // A start or an end of tracking redraws the card at that position, so the card can reflect
        // the change.
        if (recyclerView != null) {
            recyclerView.refreshItem(position);
        }
    }

    @Override
    public void onTrackEnd(String feedId, int position) {
        if (recyclerView != null) {
            recyclerView.refreshItem(position);
        }
    }

    /**
     * Receives the loader's results for this page list. It never asks for more pages.
     */
    public class PageLoadCallback implements FeedLoadCallback {

        @Override
        public void onFeedsLoaded(RemoteNewsFeeds remoteNews, HttpLoader.HttpLoadPos loadPos) {
            if (remoteNews != null && remoteNews.data != null) {
                submitFeeds(remoteNews.data.feeds);
            }
            // Video precaching runs whenever a response exists, even when its data is null.
            if (remoteNews != null)
                remoteNews.PreCacheVideos(null);
        }

        @Override
        public List<InsertBunItem> getInsertBuns(HttpLoader.HttpLoadPos loadPos) {
            List<InsertBunItem> insertBunItems = new ArrayList<>();
            // Polls at most one ad from the more-ad pool per load and wraps it with the constant
            // 2. An empty pool adds nothing.
            IncomeData moreAdIncomeData = AdManager.getInstance().getMoreAd().pollData(true);
            if (moreAdIncomeData != null)
                insertBunItems.add(new InsertBunItem(2, moreAdIncomeData));
            return insertBunItems;
        }

        @Override
        public boolean shouldLoadMore(HttpLoader.HttpLoadPos loadPos, int position) {
            // Always false, so this list never requests more pages on its own through this
            // callback.
            return false;
        }
    }

    @Override
    public View createCustomView(BunRecycleView bunRecycleView, LoadRequest loadRequest) {
        return null;
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onItemInserted(int position, ListItem item) {

    }

    @Override
    public void onItemsInserted(int position, List<ListItem> items) {

    }

    @Override
    public void onItemRefreshed(int position, ListItem newItem) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean isItemVisible(int position) {
        return false;
    }

    @Override
    public boolean isItemEnabled(int position) {
        return false;
    }

    @Override
    public ListItem getItemAt(int position) {
        return null;
    }

}
