/*
 * Models a paged home feed response whose data payload holds feed items, an offset and a last_page
 * flag; the overrides turn it into list items, a validity check and a last-page answer. doDefault
 * fills an empty final page, and PreCacheVideos collects video ids and sources not yet preloaded
 * so a caller can cache them.
 */
package com.DraleRel.home.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.player.VideoPreloader;
import com.DraleRel.video.VideoManager;
import com.peldavo.gids.baselibs.network.NetworkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeNewFeeds extends LemonRemoteData {
    public _CoreData data;

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // Only 1 marks the final page; any other value, e.g. 0, means more pages follow.
            return data.last_page == 1;
        }
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        // Always a new list, empty when data or feeds is null.
        List<ListItem> items = new ArrayList<>();
        if (data != null && data.feeds != null) {
            items.addAll(data.feeds);
        }
        return items;
    }

    @Override
    public boolean dataIsValid() {
        if (!super.dataIsValid()) {
            return false;
        }
        return data != null && data.feeds != null;
    }

    public HomeNewFeeds doDefault() {
        data = new _CoreData();
        data.feeds = new ArrayList<>();
        data.offset = 0;
        // Marking the default as the last page stops further paging on this empty result.
        data.last_page = 1;
        return this;
    }

    /**
     * 从返回数据里取出视频url做预缓存
     */
    public boolean PreCacheVideos(Map<String, String> out) {
        // Returns false when there is nothing to scan or no network or preloader; otherwise true
        // after the scan, even if out is null or nothing was added.
        if (!dataIsValid() || data.feeds.isEmpty()) {
            return false;
        }

        if (!NetworkManager.isAvailable(true)) {
            return false;
        }

        VideoPreloader preloader = VideoManager.getInstance().getPreloader();
        if (preloader == null) {
            return false;
        }
        preloader.reset();

        if (out != null) {
            out.clear();
        }

        for (NewsFeedItem item : data.feeds) {
            // Keys are video ids, so a repeated id keeps only its last source.
            if (item.getItemType() == HomeItemType.TYPE_VIDEO
                        && !preloader.isPreloaded(item.vedio.vedio_id, item.vedio.src, 1024 * 1024) // 预缓存1M
                        && out != null) {
                out.put(item.vedio.vedio_id, item.vedio.src);
            }
        }
        return true;
    }

    public class _CoreData implements Serializable {
        public long offset;
        public int last_page;
        public List<NewsFeedItem> feeds;
    }

}
