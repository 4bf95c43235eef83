/*
 * Loads paged content for one topic over the network, either the topic feed or the circle
 * dynamics, and both loads advance the same page counter. Each load builds a RequestTracker tagged
 * with the topic id and issues the request through requestWithHandler. On success it increments
 * the page, forwards the parsed items to the list listener and then notifies the callback. On
 * failure the callback is notified before the listener. onLoading runs right after the request is
 * handed off.
 */
package com.DraleRel.circle.news.data;

import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.api.ApiManager;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.concurrent.atomic.AtomicInteger;

public class NewsRepository extends NetworkRequester {
    private String topicId;
    /**
     * Next page to request. It starts at 1, is set to 1 only by the constructor, and grows by one
     * per successful load.
     */
    private AtomicInteger pageIndex;
    private String channel;

    public NewsRepository(String topicId, String channel) {
        this.topicId = topicId;
        this.channel = channel;
        resetPageIndex();
    }

    private void resetPageIndex() {
        pageIndex = new AtomicInteger(1);
    }

    public boolean isFirstPage() {
        return (pageIndex.get() == 1);
    }

    public void loadTopicFeed(HttpLoader.HttpLoadPos position,
                                LoadListener<ListItem> listener, LoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // Without a service nothing is requested, and neither the listener nor the callback is
        // called.
        if (null != service) {
            RequestTracker tracker = new RequestTracker(position, HttpLoader.ItemInsertMode.INSERT_MODE);
            tracker.setTags("topic_feed_refresh", "topic_feed_loadmore");
            tracker.setPageTag(topicId);
            // Only a pull-down refresh counts as a refresh here; any other position is passed to
            // onLoading as false.
            boolean isRefresh = (position == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH);

            long actionCount = ActionCounter.getCount(true);
            // The page is read when the call is built, so the first request asks for page 1, the
            // next one for page 2 after a success, and so on.
            requestWithHandler(service.getTopicFeeds(topicId, pageIndex.get(), channel, "hot", actionCount),
                    tracker, new LoadListenerAdapter<CircleNewsData>(listener) {
                        @Override
                        public void onSuccess(CircleNewsData data, RequestTracker tracker) {
                            super.onSuccess(data, tracker);
                            // This runs before the callback check below, so after the first
                            // successful page the counter reads 2.
                            pageIndex.getAndIncrement();
                            if (null != listener) {
                                NewsRepository.this.dispatchResult(data, tracker, listener);
                            }
                            if (null != callback) {
                                // An empty first page is reported as an error
                                if (data.data.feeds.isEmpty() && pageIndex.get() == 2) {
                                    callback.onError(20, "empty");
                                } else {
                                    callback.onSuccess(data);
                                }
                            }
                        }

                        @Override
                        public void onError(RequestTracker tracker, int code, String message) {
                            if (null != callback) {
                                // The page counter is left unchanged, so a repeated load requests
                                // the same page again.
                                callback.onError(code, message);
                            }
                            super.onError(tracker, code, message);
                        }
                    });
            if (null != callback) {
                callback.onLoading(isRefresh);
            }
        }
    }

    public void loadTopicDynamics(HttpLoader.HttpLoadPos position,
                                LoadListener<ListItem> listener, LoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (null != service) {
            RequestTracker tracker = new RequestTracker(position, HttpLoader.ItemInsertMode.INSERT_MODE);
            tracker.setTags("topic_dynamic_refresh", "topic_dynamic_loadmore");
            tracker.setPageTag(topicId);
            boolean isRefresh = (position == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH);

            // Unlike the feed request, this call sends only the topic id and the current page,
            // with no channel, sort value or action count.
            requestWithHandler(service.getCircleDynamics(topicId, pageIndex.get()),
                tracker, new LoadListenerAdapter<CircleNewsData>(listener) {
                        @Override
                        public void onSuccess(CircleNewsData data, RequestTracker tracker) {
                            super.onSuccess(data, tracker);
                            // The counter is shared with loadTopicFeed, so calling both loads on
                            // one repository continues from whatever page the other one reached.
                            pageIndex.getAndIncrement();
                            if (null != listener) {
                                NewsRepository.this.dispatchResult(data, tracker, listener);
                            }
                            if (null != callback) {
                                // An empty first page is reported as an error
                                if (data.data.feeds.isEmpty() && pageIndex.get() == 2) {
                                    callback.onError(20, "empty");
                                } else {
                                    callback.onSuccess(data);
                                }
                            }
                        }

                        @Override
                        public void onError(RequestTracker tracker, int code, String message) {
                            if (null != callback) {
                                callback.onError(code, message);
                            }
                            super.onError(tracker, code, message);
                        }
                    });
            if (null != callback) {
                callback.onLoading(isRefresh);
            }
        }
    }

    /**
     * Receives the outcome of one load: onLoading right after the request is issued, plus
     * onSuccess or onError for the result.
     */
    public interface LoadCallback {
        void onSuccess(CircleNewsData data);
        void onError(int code, String message);
        void onLoading(boolean doingRefresh);
    }
}
