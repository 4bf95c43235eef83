// Stand-in for the ttvideoengine SDK (com.ss.ttvideoengine.fetcher.VideoInfoFetcher): fetches the
// play info of a video id. Only referenced as a field type by the downloader's task context.
package com.ss.ttvideoengine.fetcher;

public class VideoInfoFetcher {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
