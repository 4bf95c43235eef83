package com.DraleRel.share.callback;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.util.List;

/**
 * Told when a feed's media has been downloaded for sharing: the (updated) item and the local files.
 */
public interface ShareCallback {
    void OnDownLoaded(NewsFeedItem newsFeedItem, List<String> list);
}
