/*
 * Prefetches feed media: images go into the Fresco disk cache and videos go through the player's
 * preload call. Each item's preload URLs are collected and rewritten with ImageLoader.buildUrl.
 * They are then posted to a background task that, after 100 ms, requests a disk-cache prefetch for
 * each. preloadFeedItems does this for the NewsFeedItem entries of a mixed list and also gathers
 * video id and source pairs for preloadVideos, which caps each video's preload size.
 */
package com.DraleRel.preload;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPreloader implements PreloadCallbacks.PreloadListener {

    @Override
    public void bindScrollListener(View view) {
    }

    @Override
    public void preloadUrls(final List<String> urls) {
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
                    // prefetchToDiskCache stores the encoded image on disk without decoding it
                    // into memory; no caller context is passed.
                    Fresco.getImagePipeline().prefetchToDiskCache(request, null);
                }
            }
        }, 100);
    }

    public void collectPreloadUrls(List<NewsFeedItem> items) {
        List<String> urls = new ArrayList<>();

        for (NewsFeedItem item : items) {
            List<String> preloadUrls = item.getPreLoadUrl();
            // collectPreloadUrls expects getPreLoadUrl to return a non-null list for every item,
            // whereas preloadFeedItems also accepts null.
            if (!preloadUrls.isEmpty()) {
                urls.addAll(preloadUrls);
            }
        }

        prefetchUrls(urls);
    }

    private void prefetchUrls(List<String> urls) {
        if (urls.isEmpty()) {
            return;
        }

        List<String> processedUrls = new ArrayList<>();
        for (String url : urls) {
            // What is prefetched is the built form of each URL, not the item's raw one.
            processedUrls.add(ImageLoader.buildUrl(url));
        }

        preloadUrls(processedUrls);
    }

    /**
     * Does nothing when the map is empty or no player exists, and skips entries with an empty id
     * or URL. The byte limit is maxSizeInKb * 1024; preloadFeedItems passes 512, which gives
     * 524288 bytes.
     */
    public synchronized void preloadVideos(Map<String, String> videos, int maxSizeInKb) {
        if (null == videos || videos.isEmpty()) {
            return;
        }

        PlaybackReporter player = PlayerManager.getInstance().getPlayer();
        if (null == player) {
            return;
        }

        for (String key : videos.keySet()) {
            String url = videos.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                player.preloadVideo(key, url, maxSizeInKb * 1024);
            }
        }
    }

    public void preloadFeedItems(List<ListItem> items) {
        if (null == items || items.isEmpty()) {
            return;
        }

        List<String> imageUrls = new ArrayList<>();
        Map<String, String> videoMap = new HashMap<>();

        for (ListItem item : items) {
            // Entries of other ListItem types are skipped for both images and videos.
            if (!(item instanceof NewsFeedItem)) {
                continue;
            }

            NewsFeedItem feedItem = (NewsFeedItem) item;
            List<String> itemUrls = feedItem.getPreLoadUrl();

            if (itemUrls != null && !itemUrls.isEmpty()) {
                imageUrls.addAll(itemUrls);
            }

            // Video items must carry a non-null vedio. A later item with the same vedio_id
            // replaces the earlier URL in the map.
            if (feedItem.getItemType() == HomeItemType.TYPE_VIDEO) {
                String vedioUrl = feedItem.vedio.src;
                String vedioId = feedItem.vedio.vedio_id;
                videoMap.put(vedioId, vedioUrl);
            }
        }

        prefetchUrls(imageUrls);
        preloadVideos(videoMap, 512);
    }
}
