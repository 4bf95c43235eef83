/*
 * Shows a vertical, paged list of feed items that opens on the item passed in the arguments and
 * loads more items from that item's topic. onCreateView builds the recycler, installs the holder
 * factory, feed loader, page and load listeners, and registers an update receiver. onViewCreated
 * then seeds the first page and enables load-more, which leads to requests through onLoad.
 * onDestroyView unregisters the receiver. Page changes are first forwarded to the host context,
 * and then the first selected page is focused and reported.
 */
package com.DraleRel.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.adapter.FeedAdapter;
import com.DraleRel.common.FeedHelper;
import com.DraleRel.detail.factory.DetailHolderFactory;
import com.DraleRel.detail.holder.DetailItemHolder;
import com.DraleRel.home.GroupTopicPresenter;
import com.DraleRel.home.bean.HomeNewFeeds;
import com.DraleRel.home.bean.InsertBunItem;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.gesture.FeedItemListener;
import com.DraleRel.home.callback.TouchInterceptHost;
import com.DraleRel.home.feedfragment.FeedExtraOptBase;
import com.DraleRel.home.request.FeedRequester;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.DraleRel.reciver.handler.FeedUpdateCallback;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunPageRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailFragment extends FeedExtraOptBase implements RecyclerView.OnItemTouchListener, GroupTopicPresenter.Callback, FeedItemListener, BunPageRecycleView.OnPageChangedListener, BunRecycleView.OnLoadListener {
    protected FeedRequester feedRequester;
    /**
     * Taken from the argument item's topic id; while it is null, onLoad sends no request.
     */
    private String topicId;
    private DetailHolderFactory holderFactory;
    /**
     * Created lazily in onLoad and reused for every later request.
     */
    private FeedDetailFragment.LoadCallback loadCallback;
    private FeedUpdataRecevier updateReceiver;
    private View lastFocusedView;
    /**
     * Stays true until the first page change that arrives with isselected set.
     */
    private boolean isFirstSlide = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.recyclerView = (BunPageRecycleView)inflater.inflate(R.layout.e8, container, false);
        // The 1 is the vertical orientation, and the layout is not reversed.
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), 1, false);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setListener(this);
        ((BunPageRecycleView)this.recyclerView).addOnPageChangedListener(this);
        this.recyclerView.setFeedLoader(this.getFeedLoader());
        this.holderFactory = new DetailHolderFactory(this.getHostCallback(), this);
        this.recyclerView.setHolderFactory(this.holderFactory);
        this.recyclerView.addOnItemTouchListener(this);
        this.feedAdapter = new FeedAdapter();
        this.updateReceiver = new FeedUpdataRecevier();
        // The receiver is bound to this fragment and the recycler's id; onDestroyView unregisters
        // it with the same context.
        this.updateReceiver.register(this.getContext(), new FeedUpdateCallback());
        this.updateReceiver.bindTarget(this, this.recyclerView.getId());
        return this.recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            NewsFeedItem newsFeedItem = FeedHelper.getFeedItem(bundle);
            if (newsFeedItem != null) {
                this.topicId = String.valueOf(newsFeedItem.topic_id);
                // Example: with src [a, b, c] and startPic 2, the swap gives [c, b, a]. A start
                // index of 0, or one at or beyond the list size, keeps the order, and the swap
                // changes the list held by the argument item.
                int startPic = FeedHelper.getStartPicIndex(bundle);
                // Move the picture that was tapped to the front
                if (startPic > 0 && newsFeedItem.pics != null && newsFeedItem.pics.src != null && newsFeedItem.pics.src.size() > startPic) {
                    String firstUrl = newsFeedItem.pics.src.get(startPic);
                    newsFeedItem.pics.src.set(startPic, newsFeedItem.pics.src.get(0));
                    newsFeedItem.pics.src.set(0, firstUrl);
                }

                List<ListItem> data = new ArrayList<>();
                data.add(newsFeedItem);
                // The argument item is the only entry at first; more items come only through
                // load-more.
                this.recyclerView.addData(data);
            }
        }

        // Enabled after seeding, so further loads go through onLoad.
        this.recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Setting the field to null means a second onDestroyView does not unregister again.
        if (this.updateReceiver != null) {
            this.updateReceiver.unregister(this.getContext());
            this.updateReceiver = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e != null) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(childView);
                if (holder instanceof DetailItemHolder) {
                    Context context = this.getContext();
                    boolean allowInterceptEvent = false;
                    if (context != null && context instanceof TouchInterceptHost) {
                        allowInterceptEvent = ((TouchInterceptHost)context).shouldChildHandleTouch();
                    }

                    if (allowInterceptEvent) {
                        ViewGroup childGroup = (ViewGroup)childView;
                        childGroup.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercepted) {
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onDislike(String dislike_key, int pos) {
        if (this.recyclerView != null) {
            // Removes the row at the given position; the dislike key is not used here.
            this.recyclerView.removeItemAt(pos);
        }

    }

    @Override
    public void onDelete(String feedKey, int recommend) {
        if (this.recyclerView != null) {
            // The second parameter, named recommend, is used as the position of the row to remove.
            this.recyclerView.removeItemAt(recommend);
        }

    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onPageChanged(int newCurrentItemPos, View newCurrentItemView, boolean isselected) {
        // A host context that implements the page listener receives every change, including ones
        // with a null view, before the checks below.
        Context context = this.getContext();
        if (context != null && context instanceof BunPageRecycleView.OnPageChangedListener) {
            ((BunPageRecycleView.OnPageChangedListener)context).onPageChanged(newCurrentItemPos, newCurrentItemView, isselected);
        }

        if (newCurrentItemView == null) {
            return;
        } else {
            // Only the first selection is handled; later selections are skipped
            boolean manual_scroll = false;
            // Trace: the first call with isselected true clears isFirstSlide and then focuses the
            // page; every later call with isselected true returns here, and calls with isselected
            // false always focus.
            if (isselected) {
                if (this.isFirstSlide) {
                    this.isFirstSlide = false;
                } else {
                    manual_scroll = true;
                }
            }

            if (manual_scroll) {
                return;
            } else {
                if (newCurrentItemView != null && newCurrentItemView instanceof FeedItemView) {
                    FeedItemView feedItemView = (FeedItemView)newCurrentItemView;
                    // The focused view is kept in lastFocusedView, and each focus sends a
                    // feed_full_slide stat.
                    feedItemView.onPageFocused();
                    this.lastFocusedView = newCurrentItemView;
                    StatReporter.report("feed_full_slide", new StatEntity(""));
                }

            }
        }
    }

    @Override
    public void onLoad(HttpLoader.HttpLoadPos requestDirection, boolean isAutoLoad, DataCallback<ListItem> callback) {
        if (this.feedRequester == null) {
            this.feedRequester = new FeedRequester();
        }

        if (this.loadCallback == null) {
            this.loadCallback = new FeedDetailFragment.LoadCallback();
        }

        if (this.feedRequester != null && !TextUtils.isEmpty(this.topicId)) {
            this.feedRequester.requestTopicFeeds(this.topicId, requestDirection, isAutoLoad, callback, this.loadCallback);
        }

    }

    /**
     * Listener for topic requests: it hands the loaded feeds to the inherited loadFeedsIfOnline,
     * pre-caches videos, returns no insert items and ignores position replacements.
     */
    public class LoadCallback implements FeedRequester.Listener {

        @Override
        public void onFeedsLoaded(HomeNewFeeds request_data, HttpLoader.HttpLoadPos requestPos) {
            // Feeds are passed on only when both the response and its data exist; the pre-cache
            // call below still runs when the response exists but has no data.
            if (request_data != null && request_data.data != null) {
                FeedDetailFragment.this.loadFeedsIfOnline(request_data.data.feeds);
            }

            if (request_data != null) {
                request_data.PreCacheVideos((List)null);
            }
        }

        @Override
        public List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos requestDirection) {
            return new ArrayList<>();
        }

        @Override
        public void onLoadPositionReplaced(int replaceToNewLoadPos) {
        }
    }
}
