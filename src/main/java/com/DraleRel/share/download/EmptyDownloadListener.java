/*
 * No-op implementation of every progress and completion callback, so a caller can subclass it and
 * override only the events it needs.
 */
package com.DraleRel.share.download;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.util.List;

public class EmptyDownloadListener implements DownloadProgressListener {

    @Override
    public void OnDownLoaded(NewsFeedItem feedItem, List<String> linkDlPath) {

    }

    @Override
    public void onDownloadStart(String dlId) {

    }

    @Override
    public void onDownloadFailed(String dlId, int code, String errorMsg) {

    }

    @Override
    public void onDownloadProgress(String dlId, long totalBytes, long downloadedBytes, double value) {

    }
}
