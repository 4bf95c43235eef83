package com.DraleRel.supplier.impl;

import com.DraleRel.supplier.player.listener.PlayerStatReporter;

/**
 * Download events of one video download under the names the screens use: onStart, onProgress
 * (percent and total), onSuccess/onFinished with the saved file's path, and onError. Each does
 * nothing unless overridden.
 */
public abstract class DownloadListener implements PlayerStatReporter {

    @Override
    public void onEvent(String url) {
        onStart(url);
    }

    @Override
    public void onEventTiming(String url, long progress, long total, double scale) {
        onProgress(url, (int) progress, String.valueOf(total));
    }

    @Override
    public void onEventWithValue(String url, String filePath) {
        onSuccess(url, filePath);
    }

    @Override
    public void onEventWithCode(String url, int error, String msg) {
        onError(url, error, msg);
    }

    public void onStart(String url) {
    }

    public void onProgress(String url, int progress, String fileSize) {
    }

    public void onSuccess(String url, String filePath) {
        onFinished(url, filePath);
    }

    public void onFinished(String url, String filePath) {
    }

    public void onError(String url, int error, String msg) {
    }
}
