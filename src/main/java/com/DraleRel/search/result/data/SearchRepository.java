/*
 * Sends the three kinds of search request (feeds, users and topics) through the inherited
 * requestWithHandler. Each request is tagged with a RequestTracker that carries the load position,
 * the insert mode and the query as its page tag. All three share one AtomicInteger, so every
 * request gets a new, increasing sequence number. Replies reach the LoadListener through a
 * LoadListenerAdapter. A valid reply also hands its raw list to the optional callback for that
 * kind of search.
 */
package com.DraleRel.search.result.data;

import com.DraleRel.api.ApiManager;
import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchRepository extends NetworkRequester {

    //每次请求递增的请求序号
    private AtomicInteger requestCounter = new AtomicInteger(0);

    public void loadFeeds(String data, int from, int index, final HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener,
                          final FeedCallback feedCallback) {

        final ApiManager.ApiService service = ApiManager.getInstance().getService();
        // When the service is null the method returns without sending anything, and the listener
        // is never called.
        if (service != null) {
            // Feed results always use INSERT_MODE, whatever the load position. Users switch to
            // REPLACE_MOEE on an up refresh.
            RequestTracker tracker = new RequestTracker(pos, HttpLoader.ItemInsertMode.INSERT_MODE);
            tracker.setTags("search_feed_refresh", "search_feed_loadmore");
            tracker.setPageTag(data);

            // The constant 1 marks this as the feeds request, while users pass 2 and topics pass
            // 3. The same trailing 10 is passed by all three methods.
            requestWithHandler(service.searchFeeds(data, 1, from, index, requestCounter.incrementAndGet(), 10), tracker,
                    new LoadListenerAdapter<HomeNewFeeds>(listener) {

                        @Override
                        public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                            super.onSuccess(data, tracker);
                            // The callback gets the feed list only when dataIsValid passes, so it
                            // never sees a reply without data.
                            if (feedCallback != null && data.dataIsValid()) {
                                feedCallback.onFeedsLoaded(data.data.feeds);
                            }

                            // The inserts stay null when there is no feedCallback. Otherwise the
                            // list returned by the callback is sorted in place by the natural
                            // order of InsertBunItem, so the callback's own list is reordered.
                            List<InsertBunItem> inserts = null;
                            if (feedCallback != null) {
                                inserts = feedCallback.getInsertItems(pos);
                                Collections.sort(inserts);
                            }
                            // Feeds are dispatched together with the sorted inserts, whereas users
                            // and topics use plain dispatchResult. Unlike those two, this call is
                            // not guarded by a null check on listener.
                            dispatchResultWithInserts(data, tracker, inserts, listener);
                        }

                        @Override
                        public void onError(RequestTracker tracker, int errcode, String message) {
                            super.onError(tracker, errcode, message);
                        }
                    });
        }
    }

    public void loadUsers(String data, int from, int index, final HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener,
                          final UsersCallback usersCallback) {
        final ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // An up refresh (POSTION_UP_REFRESH) replaces the shown user list. Any other position
            // inserts into it.
            RequestTracker tracker =
                    new RequestTracker(pos,
                            pos == HttpLoader.HttpLoadPos.POSTION_UP_REFRESH ?
                                    HttpLoader.ItemInsertMode.REPLACE_MOEE :
                                    HttpLoader.ItemInsertMode.INSERT_MODE);
            tracker.setTags("search_user_refresh", "search_user_loadmore");
            tracker.setPageTag(data);
            requestWithHandler(service.searchUsers(data, 2, from, index, requestCounter.incrementAndGet(), 10), tracker,
                    new LoadListenerAdapter<SearchUserData>(listener) {

                @Override
                public void onSuccess(SearchUserData data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);
                    // For users, the listener is dispatched first and usersCallback is called
                    // second. loadTopics runs these two steps in the reverse order.
                    if (listener != null) {
                        dispatchResult(data, tracker, listener);
                    }
                    if (usersCallback != null && data.dataIsValid()) {
                        usersCallback.onUsersLoaded(data.data.users);
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int errcode, String message) {
                    super.onError(tracker, errcode, message);
                }
            });
        }
    }

    public void loadTopics(String data, int from, int index, final HttpLoader.HttpLoadPos pos, final LoadListener<ListItem> listener,
                           final TopicsCallback topicsCallback) {
        final ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            RequestTracker tracker =
                    new RequestTracker(pos, HttpLoader.ItemInsertMode.INSERT_MODE);

            tracker.setTags("search_topic_refresh", "search_topic_loadmore");

            tracker.setPageTag(data);
            requestWithHandler(service.searchTopics(data, 3, from, index, requestCounter.incrementAndGet(), 10), tracker,
                    new LoadListenerAdapter<SearchTopicsData>(listener) {

                @Override
                public void onSuccess(SearchTopicsData data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);

                    // The topics callback runs before the listener dispatch, and only when the
                    // reply holds a non-empty topic list.
                    if (topicsCallback != null && data.dataIsValid()) {
                        topicsCallback.onTopicsLoaded(data.data.topics);
                    }

                    if (listener != null) {
                        dispatchResult(data, tracker, listener);
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int errcode, String message) {

                    super.onError(tracker, errcode, message);
                }
            });
        }
    }

// 回调

    public interface UsersCallback {
        /**
         * Receives the raw user list of a valid reply, after the listener has been dispatched.
         */
        void onUsersLoaded(List<SearchUserData.SearchUserItem> users);
    }

    public interface TopicsCallback {
        /**
         * Receives the raw topic list of a valid reply, before the listener is dispatched.
         */
        void onTopicsLoaded(List<AuthorCircleData.CircleItem> items);
    }

    public interface FeedCallback {
        void onFeedsLoaded(List<NewsFeedItem> feeds);

        /**
         * Returns the items to mix into the feed results for this load position. loadFeeds sorts
         * the returned list directly, so it must not be null.
         */
        List<InsertBunItem> getInsertItems(HttpLoader.HttpLoadPos pos);
    }

}
