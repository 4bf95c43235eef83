/*
 * Adds start, failure and progress events to the completion callback; FeedDownloader keys these by
 * a download id or feed id, and keys completion by the feed item.
 */
package com.DraleRel.share.download;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.util.List;

public interface DownloadProgressListener extends DownloadListener {

    @Override
    void OnDownLoaded(NewsFeedItem feedItem, List<String> linkDlPath);

    void onDownloadStart(String dlId);

    void onDownloadFailed(String dlId, int code, String errorMsg);

    void onDownloadProgress(String dlId, long totalBytes, long downloadedBytes, double value);

}
