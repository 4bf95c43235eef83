/*
 * Completion callback that receives the feed item and the local paths of its saved files.
 */
package com.DraleRel.share.download;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.util.List;

public interface DownloadListener {
    void OnDownLoaded(NewsFeedItem feedItem, List<String> linkDlPath);
}
