// Stand-in for the ttvideodownloader SDK (com.ss.ttvideodownloader.DownloadListener): the events of
// one download. Subclasses override the events they need; the defaults do nothing.
package com.ss.ttvideodownloader;

import com.ss.ttvideoengine.utils.Error;

public abstract class DownloadListener {
    public void onStart(int downloadId) {
    }

    /** progress in percent, 0..100 */
    public void onProgress(int downloadId, int progress) {
    }

    public void onPause(int downloadId) {
    }

    public void onComplete(int downloadId) {
    }

    public void onFailed(int downloadId, Error error) {
    }
}
