package com.DraleRel.fcm.model;

import android.text.TextUtils;

import com.DraleRel.database.DatabaseManager;
import com.DraleRel.detail.remote.CommentRemoteLoader;
import com.DraleRel.detail.bean.DetailRemoteData;
import com.DraleRel.preload.MediaPreloader;
import com.DraleRel.home.bean.HomeItemType;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.player.PlaybackReporter;
import com.DraleRel.player.PlayerManager;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送预加载feed时的bean
 */
public class PushPreload implements Serializable {

    private String feedid;
    private int preloadfeed;
    private int preloadmedia;

    public boolean doPreLoadFromJson(JSONObject json) {
        if (json == null) {
            return false;
        }
        this.feedid = json.optString("feedid");
        // A missing flag defaults to 0, so nothing is preloaded unless the JSON sets a flag to 1.
        this.preloadfeed = json.optInt("preloadfeed", 0);
        this.preloadmedia = json.optInt("preloadmedia", 0);
        return doPreLoad();
    }

    /**
     * Only the value 1 turns a flag on, so 2 or -1 count as off. An empty feedid turns both off.
     */
    private boolean isWantCache() {
        return !TextUtils.isEmpty(feedid)
                && (preloadmedia == 1 || preloadfeed == 1);
    }

    public boolean preloadFeed() {
        return preloadfeed == 1;
    }

    public boolean preloadMedia() {
        return preloadmedia == 1;
    }

    public String getFeedid() {
        return feedid;
    }

    /**
     * 执行预加载
     * 1. 先去拉取文章详情
     * 2. 根据结果,开始媒体资源的预下载
     */
    public boolean doPreLoad() {
        // Returns false without a request when nothing is wanted. Otherwise it returns what
        // loadDetail reports.
        if (!isWantCache()) {
            return false;
        }
        final String targetFeedId = getFeedid();
        CommentRemoteLoader loader = new CommentRemoteLoader();
        return loader.loadDetail(targetFeedId, new NoOpResultListener<DetailRemoteData>() {
            @Override
            public void onSuccess(DetailRemoteData result, RequestTracker tracker) {
                super.onSuccess(result, tracker);

                // A detail without a feed ends the preload.
                NewsFeedItem feedItem = result.getFeed();
                if (feedItem == null) {
                    return;
                }

                // The flags are read when the callback runs, so a later doPreLoadFromJson on this
                // object changes what happens here. The feed is saved before the network check, so
                // it is stored even when media preload is blocked.
                if (PushPreload.this.preloadFeed()) {
                    DatabaseManager.getInstance().saveFeedItem(feedItem);
                }

                // Media is fetched only when NetworkManager allows preloading and preloadmedia is
                // 1.
                if (!NetworkManager.isPreloadAllowed(true)) {
                    return;
                }

                if (!PushPreload.this.preloadMedia()) {
                    return;
                }

                MediaPreloader cacheLoader = new MediaPreloader();
                cacheLoader.collectPreloadUrls(result.getFeeds());

                // 视频类型时同时预加载视频
                if (feedItem.getItemType() == HomeItemType.TYPE_VIDEO) {
                    // Without a player the video step is skipped. The media URLs were already
                    // collected above.
                    PlaybackReporter expsRp = PlayerManager.getInstance().getPlayer();
                    if (expsRp != null) {
                        expsRp.report(feedItem.vedio.vedio_id, feedItem.vedio.src, 524288);
                    }
                }

            }
        });
    }

}
