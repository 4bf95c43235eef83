package com.DraleRel.supplier.impl;

import com.DraleRel.supplier.player.listener.PlayerStatReporter;

/**
 * Download events of one media download, as the engine's downloader reports them: start
 * (onEvent), progress (onEventTiming: percent, 100, 1.0), done with the file's path
 * (onEventWithValue) and failure (onEventWithCode). Each does nothing unless overridden.
 */
public abstract class MediaDownloadCallback implements PlayerStatReporter {

    @Override
    public void onEvent(String videoId) {
        onDownloadStart(videoId);
    }

    @Override
    public void onEventTiming(String videoId, long downloaded, long total, double scale) {
        double value = total > 0 ? downloaded * scale / total : 0;
        onDownloadProgress(videoId, total, downloaded, value);
    }

    @Override
    public void onEventWithValue(String videoId, String filePath) {
        onDownloadComplete(videoId, filePath);
    }

    @Override
    public void onEventWithCode(String videoId, int code, String errorMsg) {
        onDownloadFailed(videoId, code, errorMsg);
    }

    public void onDownloadStart(String dlId) {
    }

    /** value: the part done, 0..1 */
    public void onDownloadProgress(String videoId, long totalBytes, long downloadedBytes, double value) {
    }

    public void onDownloadComplete(String videoId, String filePath) {
    }

    public void onDownloadFailed(String dlId, int code, String errorMsg) {
    }
}
