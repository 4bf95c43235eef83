/*
 * Groups the preload interfaces: URL preloading with scroll binding, and URL caching.
 */
package com.DraleRel.preload;

import android.view.View;

import java.util.List;

public class PreloadCallbacks {

    public interface PreloadListener {
        void preloadUrls(List<String> urls);

        void bindScrollListener(View view);
    }

    public interface UrlListener {
        void cacheUrls(List<String> urls);
    }
}
