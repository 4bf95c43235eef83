package com.DraleRel.player.ttplayer.download;

import com.DraleRel.supplier.player.listener.PlayerStatReporter;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.ttvideodownloader.d;

/**
 * Forwards download events to the reporter, each tagged with videoId. Every override calls super
 * first, and a null callback is tolerated.
 */
public class DownloadListener extends com.ss.ttvideodownloader.a {

    public PlayerStatReporter callback;
    public String videoId;

    public DownloadListener(String videoId, PlayerStatReporter callback) {
        this.callback = callback;
        this.videoId = videoId;
    }

    @Override
    public void a(int downloadId) {
        super.a(downloadId);
        if (callback != null) {
            callback.onEvent(videoId);
        }
    }

    @Override
    public void a(int downloadId, int progress) {
        super.a(downloadId, progress);
        if (callback != null) {
            // Progress is reported against a total of 100.
            callback.onEventTiming(videoId, progress, 100L, 1.0);
        }
    }

    @Override
    public void b(int downloadId) {
        super.b(downloadId);
    }

    @Override
    public void c(int downloadId) {
        super.c(downloadId);
        DownloadInfo info = d.a(downloadId);
        // When the lookup returns null, the path passed on is an empty string, so the completion
        // callback still fires.
        String dir = "";
        if (info != null) {
            dir = info.n();
        }

        if (callback != null) {
            callback.onEventWithValue(videoId, dir);
        }
    }

    @Override
    public void a(int downloadId, com.ss.ttvideoengine.utils.Error error) {
        super.a(downloadId, error);
        if (callback != null) {
            callback.onEventWithCode(videoId, error.code, error.description);
        }
    }

}
