/*
 * Generic remote feed response. It wraps a FeedListBean page, reports paging through isLastPage,
 * and turns the page into ListItems for the list supplier. PreCacheVideos walks the same page to
 * find video items that the player has not cached yet. dataIsValid is the gate that getFeedSize
 * and PreCacheVideos check before they touch data.feeds.
 */
package com.DraleRel.home.bean.feeds;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.player.PlayerManager;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.peldavo.gids.baselibs.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoteNewsFeeds<T extends NewsFeedItem> extends LemonRemoteData { //远程协议

    public FeedListBean<T>     data;                           //远程对应的数据
    /** Server time of this response (the envelope's "timestamp"); the next home load sends it as time_begin. */
    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }


    /**
     * Builds an empty page flagged as last, with offset 0. It returns this so calls can be
     * chained.
     */
    public RemoteNewsFeeds doDefault() {
        data = new FeedListBean<>();
        data.feeds = new ArrayList<>();
        data.offset = 0;
        data.last_page = 1;
        return this;
    }

    @Override
    public boolean isLastPage() {
        // Only a last_page of exactly 1 means last. Any other value means more pages follow. With
        // no data at all, the parent class decides.
        if(data != null) {
            return data.last_page == 1;
        }
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        // Always returns a new list, empty when there is no page or no feeds, so callers can add
        // to it without touching the response.
        List<ListItem> itemList = new ArrayList<>();
        if(data != null && data.feeds != null) {
            itemList.addAll(data.feeds);
        }
        return itemList;
    }

    @Override
    public boolean dataIsValid() {
        // check super first.
        if(!super.dataIsValid()) {
            return false;
        }

        // An empty feeds list is still valid here. Only null data or null feeds fail.
        return data != null && data.feeds != null;
    }

    public int getFeedSize() {
        if (dataIsValid()) {
            return data.feeds.size();
        }
        return 0;
    }

    /**
     * Fills video_list with the id and source of video items that are not yet cached, stopping
     * once three cached videos have been seen. It returns false, leaving video_list untouched,
     * when the page is invalid or empty or there is no player. Otherwise it returns true, even if
     * no video was found.
     */
    public boolean PreCacheVideos(Map<String,String> video_list) {
        if (!dataIsValid() || data.feeds.isEmpty()) {
            return false;
        }



        boolean in_wifi = NetworkManager.isWifi(true);
        int pre_cache_count;
        int pre_cache_size;

        //WIFI下每个视频预加载1M，其他网络下每个200K；已缓存满3个视频即停止

        if (in_wifi) {
            // Sizes are in kilobytes. The call below multiplies by 1024, giving 1048576 bytes on
            // Wi-Fi and 204800 bytes otherwise.
            pre_cache_size = 1024;
        } else {
            pre_cache_size = 200;
        }
        PlaybackReporter playbackReporter = PlayerManager.getInstance().getPlayer();

        if (playbackReporter == null) {
            return false;
        }

        if (video_list != null) {
            // Cleared only after the player check, so on the early false returns the caller's map
            // keeps its earlier entries.
            video_list.clear();
        }

        pre_cache_count = 0;
        // Example: if the first three videos are uncached and the next three are cached, the three
        // uncached ones go into the map and the loop stops after the sixth video.
        for (T item:data.feeds) {
            if (item.getItemType() != HomeItemType.TYPE_VIDEO) {
                continue;
            }
            boolean is_cached = playbackReporter.isCached(item.vedio.vedio_id, item.vedio.src, pre_cache_size * 1024);
            if (!is_cached) {
                if (video_list != null) {
                    video_list.put(item.vedio.vedio_id, item.vedio.src);
                }
            } else {
                pre_cache_count++;
            }

            if (pre_cache_count >= 3) {
                break;
            }

        }

        return true;
    }

}
