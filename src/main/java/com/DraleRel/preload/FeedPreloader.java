/*
 * Process-wide singleton that fetches a page of home feeds ahead of time and queues it for later
 * display. refreshFeeds builds up-refresh parameters through HomeFeedLoader. When the page
 * arrives, it is appended to feedQueue, its items go to MediaPreloader for image prefetch if the
 * network is connected, and the page precaches its videos into videoSrcMap. pollFeed removes and
 * returns the oldest queued page.
 */
package com.DraleRel.preload;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;
import com.DraleRel.home.feedload.HomeFeedLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.network.NetworkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedDeque;

public class FeedPreloader {

    /**
     * Volatile, so double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile FeedPreloader instance;

    /**
     * Used as a FIFO queue; ConcurrentLinkedDeque lets the network callback add pages while
     * another thread polls.
     */
    public Queue<HomeNewFeeds> feedQueue = new ConcurrentLinkedDeque<>();

    private HomeFeedLoader repository;

    private MediaPreloader mediaPreloader;

    /**
     * The same map instance is passed to every PreCacheVideos call.
     */
    private Map<String, String> videoSrcMap = new HashMap<>();

    private FeedPreloader() {
        repository = new HomeFeedLoader();
        mediaPreloader = new MediaPreloader();
    }

    public static FeedPreloader getInstance() {
        if (null == instance) {
            synchronized (FeedPreloader.class) {
                if (null == instance) {
                    instance = new FeedPreloader();
                }
            }
        }
        return instance;
    }

    public boolean refreshFeeds() {
        Map<String, String> params = repository.buildFeedParams(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, -1);

        // Returns loadPreloadFeeds' own result immediately; the queue is filled later, in
        // onSuccess.
        return repository.loadPreloadFeeds(HttpLoader.HttpLoadPos.POSTION_UP_REFRESH, params, new NoOpResultListener<HomeNewFeeds>() {
            @Override
            public void onSuccess(HomeNewFeeds feeds, RequestTracker tracker) {
                super.onSuccess(feeds, tracker);
                feedQueue.add(feeds);

                preloadItems(feeds.data.feeds);
                precacheVideos(feeds);
            }
        });
    }

    public HomeNewFeeds pollFeed() {
        // Returns null when nothing is queued. poll can still return null if another thread takes
        // the last page between the isEmpty check and the poll.
        if (null != feedQueue && !feedQueue.isEmpty()) {
            return feedQueue.poll();
        }
        return null;
    }

    protected void preloadItems(List<NewsFeedItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Offline, image preloading is skipped, but precacheVideos in onSuccess still runs.
        if (!NetworkManager.isConnected(true)) {
            return;
        }

        preloadMedia(items);
    }

    protected void preloadMedia(List<NewsFeedItem> items) {
        mediaPreloader.collectPreloadUrls(items);
    }

    protected void precacheVideos(RemoteNewsFeeds feeds) {
        if (null != feeds) {
            feeds.PreCacheVideos(videoSrcMap);
        }
    }
}
