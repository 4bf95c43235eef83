/*
 * Base fragment that connects feed scrolling to media playback and preloading. A
 * VisibleItemsScrollListener, created lazily in getPresenter with this fragment as its
 * VisibleRangeListener, reports visible ranges, prefetch windows and visible views. With these
 * reports, the fragment stops the host's player once its container leaves the recycler's on-screen
 * area, preloads media for prefetched items through MediaPreloader, and recycles the most visible
 * FeedItemView. The host activity serves as FeedPlayerCallback. Playback stops when the fragment
 * is hidden or its view is destroyed, and recyclerView must be set by a subclass before bounds are
 * read.
 */
package com.DraleRel.home.feed3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DraleRel.audio.player.AudioPlayerManager;
import com.DraleRel.home.VisibleItemsScrollListener;
import com.DraleRel.home.callback.FeedPlayerCallback;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.view.FeedItemView;
import com.DraleRel.preload.MediaPreloader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.network.NetworkManager;

import java.util.Iterator;
import java.util.List;

public class FeedListFragment extends Fragment implements VisibleItemsScrollListener.VisibleRangeListener {

    protected BunRecycleView recyclerView;
    /**
     * The parent fragment becomes the scroll state listener only if it implements
     * ScrollStateListener.
     */
    private VisibleItemsScrollListener feedPresenter;
    /**
     * Mirrors onHiddenChanged so that onVisibleViews ignores callbacks while hidden.
     */
    private boolean hidden;

    /**
     * appendFeeds collects URLs into this preloader, and onPrefetch asks it to preload items.
     */
    protected MediaPreloader feedCache = new MediaPreloader();

    protected VisibleItemsScrollListener getPresenter() {
        if (feedPresenter == null) {
            feedPresenter = new VisibleItemsScrollListener(this);
                if (getParentFragment() instanceof VisibleItemsScrollListener.ScrollStateListener) {
                    feedPresenter.setStateListener((VisibleItemsScrollListener.ScrollStateListener) getParentFragment());
                }
        }
        return feedPresenter;
    }

    /**
     * Returns null when the fragment is detached or the host context does not implement
     * FeedPlayerCallback.
     */
    protected FeedPlayerCallback getMoodHost() {
        Context context = getContext();
        if (context != null && context instanceof FeedPlayerCallback) {
            return (FeedPlayerCallback) context;
        }
        return null;
    }

    protected void onRemoteFeedsLoaded(RemoteNewsFeeds feeds) {

    }

    /**
     * Feeds are dropped silently when the list is null or empty or the network is unavailable.
     */
    protected void submitFeeds(List<NewsFeedItem> itemList) {
        if (itemList != null && !itemList.isEmpty()) {
            if (NetworkManager.isNetworkAvailable(true)) {
                appendFeeds(itemList);
            }
        }
    }

    protected void appendFeeds(List<NewsFeedItem> itemList) {
        feedCache.collectPreloadUrls(itemList);
    }

    @Override
    public void onVisibleRangeChanged(int top, int bottom) {
        Context context = getContext();
        if (context != null && context instanceof FeedPlayerCallback) {
            FeedPlayerCallback callback = (FeedPlayerCallback) context;
            ViewGroup container = callback.getPlayerContainer();
            if (container == null) {
                return;
            }
            // The y coordinates are on screen. For example, a container at y=1050 with height 200
            // spans 1050..1250; if the list spans 100..1000, its top 1050 exceeds 1000 and the
            // player stops.
            int[] location = new int[2];
            container.getLocationOnScreen(location);
            int containerTop = location[1];
            int containerBottom = location[1] + container.getHeight();
            int[] bounds = getVisibleBounds();
            // Stop the player once its container has scrolled out of the list's visible area
            if (containerBottom < bounds[0] || containerTop > bounds[1]) {
                callback.onPlayerStop();
            }
        }
    }

    protected void stopPlayback() {
        FeedPlayerCallback host = getMoodHost();
        if (host != null) {
            host.onPlayerStop();
        }
        AudioPlayerManager.getInstance().stop();
    }

    @Override
    public void onPrefetch(int firstPos, int lastPos) {
        //预加载
        BunRecycleView view = recyclerView;
        if (view == null) {
            return;
        }
        List<ListItem> sublist = view.getItems(firstPos, lastPos);
        feedCache.preloadFeedItems(sublist);
    }

    @Override
    public void onVisibleViews(Iterator<View> iterator) {
        // Views are not evaluated while the fragment is hidden.
        if (iterator == null || hidden) {
            return;
        }
        FeedItemView maxPlayer = null;
        // maxRatio starts at 0, so a view with a zero visible ratio is never chosen.
        double maxRatio = 0;
        int[] bounds = getVisibleBounds();
        View child;
        while (iterator.hasNext()) {
            child = iterator.next();
            if (child == null || !(child instanceof FeedItemView)) {
                continue;
            }
            FeedItemView playView = (FeedItemView) child;
            double ratio = playView.getVisibleRatio(bounds[0], bounds[1]);
            if (ratio > maxRatio) {
                maxRatio = ratio;
                maxPlayer = playView;
            }
        }
        // The winner is acted on only if more than half of it is visible. With ratios 0.6 and 0.4,
        // the 0.6 view is recycled; a best ratio of 0.5 does nothing.
        if (maxRatio > 0.5) {
            if (maxPlayer != null) {
                if (hidden) {
                    return;
                }
                maxPlayer.recycle();
            }
        }
    }

    /**
     * Returns [top, bottom] as screen y values. A recycler at y=100 with height 1500 gives [100,
     * 1600].
     */
    public int[] getVisibleBounds() {
        int[] array = new int[2];
        recyclerView.getLocationOnScreen(array);
        array[0] = array[1];
        array[1] += recyclerView.getHeight();
        return array;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The flag is set before super so that visibility callbacks are gated right away.
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both the host's player and the shared AudioPlayerManager are stopped.
        stopPlayback();
        // The listener is removed only if getPresenter ever created it.
        if (recyclerView != null && feedPresenter != null) {
            recyclerView.removeScrollListener(feedPresenter);
        }
    }
}
