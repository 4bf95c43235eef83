/*
 * Pauses Fresco's image pipeline while a bound list settles after a fling and resumes it when
 * scrolling stops. It also forwards preload URLs to ImagePrefetcher after a two-second delay if
 * the network is connected. bindScrollListener handles a RecyclerView or an AbsListView and leaves
 * other views unbound.
 */
package com.DraleRel.preload;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.thread.BackgroundExecutor;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.List;

public class ScrollPreloader implements PreloadCallbacks.PreloadListener {

    private PreloadCallbacks.UrlListener prefetcher;

    public ScrollPreloader() {
        prefetcher = ImagePrefetcher.getInstance();
    }

    @Override
    public void bindScrollListener(View view) {
        // setOnScrollListener replaces the listener previously set this way; listeners added with
        // addOnScrollListener keep running.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int state) {
                    handleScrollState(state);
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // no-op
                }
            });
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                    handleScrollState(state);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                    // no-op
                }
            });
        }
    }

    @Override
    public void preloadUrls(final List<String> urls) {
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked when the task runs, two seconds after the call, not when
                // preloadUrls is called.
                if (NetworkManager.isConnected(true)) {
                    prefetcher.cacheUrls(urls);
                }
            }
        }, 2000);
    }

    private void handleScrollState(int state) {
        switch (state) {
            // AbsListView states share this switch. Idle is 0 and fling is 2 there, matching
            // RecyclerView's idle and settling, so a fling pauses the pipeline too. Dragging (1)
            // changes nothing.
            case RecyclerView.SCROLL_STATE_IDLE:
                setPipelinePaused(false);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                setPipelinePaused(true);
                break;
        }
    }

    private void setPipelinePaused(boolean paused) {
        if (paused) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
