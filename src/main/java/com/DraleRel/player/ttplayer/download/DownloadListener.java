/*
 * Forwards download events for one video to a PlayerStatReporter, tagging each with the stored
 * videoId; a null reporter silences all of them.
 */
package com.DraleRel.player.ttplayer.download;

import com.DraleRel.supplier.player.listener.PlayerStatReporter;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.ttvideodownloader.TTVideoDownloader;

public class DownloadListener extends com.ss.ttvideodownloader.DownloadListener {

    public PlayerStatReporter callback;
    public String videoId;

    public DownloadListener(String videoId, PlayerStatReporter callback) {
        this.callback = callback;
        this.videoId = videoId;
    }

    @Override
    public void onStart(int downloadId) {
        super.onStart(downloadId);
        if (callback != null) {
            callback.onEvent(videoId);
        }
    }

    @Override
    public void onProgress(int downloadId, int progress) {
        super.onProgress(downloadId, progress);
        if (callback != null) {
            callback.onEventTiming(videoId, progress, 100L, 1.0);
        }
    }

    @Override
    public void onPause(int downloadId) {
        // Pauses are not passed on to the reporter.
        super.onPause(downloadId);
    }

    @Override
    public void onComplete(int downloadId) {
        super.onComplete(downloadId);
        DownloadInfo info = TTVideoDownloader.getDownloadInfo(downloadId);
        // The reported path stays empty when the downloader has no info for this id.
        String dir = "";
        if (info != null) {
            dir = info.getTargetFilePath();
        }

        if (callback != null) {
            callback.onEventWithValue(videoId, dir);
        }
    }

    @Override
    public void onFailed(int downloadId, com.ss.ttvideoengine.utils.Error error) {
        super.onFailed(downloadId, error);
        if (callback != null) {
            // The error is read directly, so a null error here would throw.
            callback.onEventWithCode(videoId, error.code, error.description);
        }
    }

}
