// Stand-in for the ttvideodownloader SDK (com.ss.ttvideodownloader.CacheLoadListener): tells when
// the downloader has loaded its saved tasks at start.
package com.ss.ttvideodownloader;

public interface CacheLoadListener {
    void onLoadFailed();

    void onLoadSuccess();
}
