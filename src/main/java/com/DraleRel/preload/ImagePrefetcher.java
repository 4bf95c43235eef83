/*
 * Prefetches images through ImageLoader while limiting how many loads run at once. cacheUrls
 * pushes URLs onto a pending stack and tries to start up to five fetches. Each finished load,
 * whether it succeeds or fails, posts to the background executor to lower the in-flight count and
 * start the next pending URL. This keeps the stack draining one load per completion until it is
 * empty.
 */
package com.DraleRel.preload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePrefetcher implements PreloadCallbacks.UrlListener {

    private static ImagePrefetcher instance;

    private List<String> pendingUrls;

    /**
     * Loads started and not yet finished: raised in fetchImage and lowered on the background
     * executor after each callback.
     */
    private AtomicInteger inFlight = new AtomicInteger(0);

    private ImagePrefetcher() {
        pendingUrls = Collections.synchronizedList(new ArrayList<String>());
    }

    public static ImagePrefetcher getInstance() {
        if (null == instance) {
            synchronized (ImagePrefetcher.class) {
                if (null == instance) {
                    instance = new ImagePrefetcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void cacheUrls(List<String> urls) {
        enqueueUrls(urls);

        // Makes up to five attempts, stopping early only when schedulePrefetch refuses; an attempt
        // that finds the stack empty still counts and fetches nothing.
        for (int count = 0; count < 5; ++count) {
            if (!schedulePrefetch()) break;
        }
    }

    private void fetchImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        inFlight.getAndIncrement();

        ImageLoader.loadBitmap(url, new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                onImageDone();
            }

            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                onImageDone();
            }
        });
    }

    private void onImageDone() {
        // The decrement and the next scheduling run on the background executor, not on the image
        // callback's thread.
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                inFlight.getAndDecrement();
                schedulePrefetch();
            }
        });
    }

    // Returns false once too many fetches are running at the same time.
    private boolean schedulePrefetch() {
        // The check passes while inFlight is 5, so a sixth load can start and raise the count to
        // 6.
        if (inFlight.get() > 5) {
            return false;
        }

        String nextUrl = popPendingUrl();

        if (!TextUtils.isEmpty(nextUrl)) {
            fetchImage(nextUrl);
        }

        return true;
    }

    private synchronized void enqueueUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        // Pushing in reverse means popPendingUrl serves a batch in its given order, and a later
        // batch is served before what remains of an earlier one. Example: [a, b] then [c, d], with
        // nothing fetched yet, gives c, d, a, b.
        for (int i = urls.size() - 1; i >= 0; --i) {
            if (!TextUtils.isEmpty(urls.get(i))) {
                pendingUrls.add(urls.get(i));
            }
        }
    }

    /**
     * Synchronized on the same instance as enqueueUrls, so reading the last element and removing
     * it happen as one step.
     */
    private synchronized String popPendingUrl() {
        if (pendingUrls.isEmpty()) {
            return null;
        }

        String next = pendingUrls.get(pendingUrls.size() - 1);
        pendingUrls.remove(pendingUrls.size() - 1);

        return next;
    }
}
