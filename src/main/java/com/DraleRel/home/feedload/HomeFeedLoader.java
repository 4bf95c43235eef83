/*
 * Loads the app's home, tab, topic, follow, mood and other feed lists from the remote API service
 * and hands the results to list listeners. Most loaders build a RequestTracker, wrap the caller's
 * listener in a LoadListenerAdapter, and pass the request to the inherited request method. On
 * success they update the shared paging state, notify the FeedLoadCallback, fetch and sort extra
 * insert items, then dispatch the page. Two fields, pageIndex and snowOffset, are shared by every
 * loader, so calls for different feeds move the same counters. The home, tab and class loaders
 * first ask an optional FeedCache, and the home loader also checks FeedPreloader before going to
 * the network.
 */
package com.DraleRel.home.feedload;

import androidx.lifecycle.LifecycleOwner;

import com.DraleRel.api.ApiManager;
import com.DraleRel.banner.bean.OperationalFeedRemoteData;
import com.DraleRel.config.AppPrefsCache;
import com.DraleRel.home.bean.feeds.HomeMoodFeeds;
import com.DraleRel.home.bean.feeds.HomeNewFeeds;
import com.DraleRel.home.bean.feeds.HomeTopicFeed;
import com.DraleRel.home.bean.hashtag.HashtagRemoteData;
import com.DraleRel.home.bean.topics.TopicRecRemotedata;
import com.DraleRel.home.callback.FeedLoadCallback;
import com.DraleRel.navigation.ActionCounter;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.preload.FeedPreloader;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.gids.baselibs.network.HttpLoader.HttpLoadPos;
import com.peldavo.gids.baselibs.network.HttpLoader.ItemInsertMode;
import com.peldavo.dralerel.bean.base.InsertBunItem;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on NetworkRequester, whose request and dispatch helpers carry out every network call and
 * result delivery here.
 */
public class HomeFeedLoader extends NetworkRequester {

    /**
     * Page number for the page-based endpoints (follow, tab, mood, mood space). Those loaders
     * reset it to 1 on POSTION_UP_REFRESH and add one after each success, so one page of mood
     * feeds followed by one of tab feeds leaves it at 3.
     */
    private int pageIndex;

    /**
     * Server offset copied from data.data.offset after a successful home, double, tab, mood space
     * or class load, and read whenever parameters are built. Only the tab, mood space and class
     * loaders reset it to 0 on refresh; loadHomeFeeds keeps sending the last stored value.
     */
    private long snowOffset = 0;

    /**
     * When set and returning non-null feeds, the home, tab and class loaders serve those feeds
     * instead of calling the network.
     */
    private  FeedCache cache;

    /**
     * A single lookup. A null return means nothing is cached, and loading falls through to the
     * normal path.
     */
    public interface FeedCache {
        HomeNewFeeds getFeeds();
    }

    /**
     * Values are read when this method is called, not when a request is sent. Example: with
     * snowOffset 40, classID 3, num 10 and a load-more pos, the map is offset "40", num "10",
     * is_refresh "0" and class_id "3". time_begin comes from AppPrefsCache and feed_show from
     * ActionCounter.getCount(true).
     */
    private Map<String, String> buildFeedParamsWithNum(HttpLoadPos pos,int classID, int num) {
        // Only POSTION_UP_REFRESH counts as a refresh. Every other position, including bottom
        // load-more, sends "0".
        boolean isRefresh = pos == HttpLoadPos.POSTION_UP_REFRESH;

        Map<String, String> params = new HashMap<>();
        params.put("offset",String.valueOf(snowOffset));
        params.put("num",String.valueOf(num));
        params.put("time_begin", String.valueOf(AppPrefsCache.getHomeFeedTimeBegin()));
        params.put("is_refresh", isRefresh ? "1" : "0");
        params.put("class_id", String.valueOf(classID));
        params.put("feed_show", String.valueOf(ActionCounter.getCount(true)));
        return params;
    }

    /**
     * Standard page request of 10 items.
     */
    public Map<String, String> buildFeedParams(HttpLoadPos pos,int classID) {
        return buildFeedParamsWithNum(pos,classID, 10);
    }

    /**
     * Same parameters as buildFeedParams, but asks for 20 items.
     */
    public Map<String, String> buildLargeFeedParams(HttpLoadPos pos, int classID) {
        return buildFeedParamsWithNum(pos,classID, 20);
    }

    /**
     * Tries three sources in order: the FeedCache, then a feed waiting in FeedPreloader, then the
     * network. Returns true when served from the cache or the preloader, and otherwise passes
     * through the request result. Returns false at once when no API service exists, and then no
     * listener is called.
     */
    public boolean loadHomeFeeds(LifecycleOwner context, HttpLoadPos pos, Map<String, String> params,
                                 boolean isManual, LoadListener<ListItem> listener, FeedLoadCallback callback) {
        // isManual only chooses the page tag, "manually" or "auto". The tracker's insert mode is
        // REPLACE_HOLDER_MODEL.
        RequestTracker requestTracker = createNewFeedsTag(pos, isManual ? "manually" : "auto");
        requestTracker.setLifecycleOwner(context);
        // A cache hit dispatches with no insert items, ignores params, does not notify the
        // callback, and leaves snowOffset and time_begin unchanged.
        if (cache != null) {
            HomeNewFeeds feeds = cache.getFeeds();
            if (feeds != null) {
                dispatchResultWithInserts(feeds, requestTracker, null, listener);
                return true;
            }
        }
        // Preloaded feeds and network responses both pass through this one listener, so either
        // source updates the offset, the timestamp and the callback in the same way.
        ResultListener<HomeNewFeeds> rawListener = new LoadListenerAdapter<HomeNewFeeds>(listener) {
            @Override
            public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                // The offset and time begin change only when the response has a data body, so a
                // response without one leaves the next page's parameters as they were.
                if (data != null && data.data != null) {
                    // The next buildFeedParams call continues from this offset, and the response
                    // timestamp becomes the time_begin sent on later requests.
                    snowOffset = data.data.offset;
                    AppPrefsCache.setHomeFeedTimeBegin(data.getTimestamp());
                }

                if (callback != null) {
                    // The callback sees the raw feeds before the insert items are chosen and
                    // merged.
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }

                List<InsertBunItem> insertBuns = null;
                // Insert items are requested only when a callback exists and
                // AppHelper.isCountAboveThreshold accepts the feed count. They are sorted by
                // InsertBunItem's own ordering before dispatch.
                if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                if (callback != null) {
                    boolean load = callback.shouldLoadMore(pos, errorId);
                    if (load) {
                        List<ListItem> items = new ArrayList<>();
                        PageResult<ListItem> result = new PageResult<>(items, tracker.insertMode);
                        listener.onSuccess(result, tracker.loadPos);
                    } else {
                        super.onError(tracker, errorId, desc);
                    }
                } else {
                    super.onError(tracker, errorId, desc);
                }
            }
        };

        // A waiting preloaded response is handed to rawListener straight away, as if the network
        // had answered. In that case params are not used and no request is made.
        HomeNewFeeds feeds = FeedPreloader.getInstance().pollFeed();
        if (feeds != null) {
            rawListener.onSuccess(feeds, requestTracker);
            return true;
        }

        ApiManager.ApiService newService = ApiManager.getInstance().getService();
        if (newService == null) {
            return false;
        }

        // The second map is sent empty.
        Observable request = newService.getRecommendFeeds(params, new HashMap<>());
        return request(request, requestTracker, rawListener);
    }

    /**
     * Tracker for the recommend feed: REPLACE_HOLDER_MODEL insert mode, the "new_refresh" and
     * "new_loadmore" tags, and the caller's page tag.
     */
    public RequestTracker createNewFeedsTag(HttpLoadPos pos, String tag) {
        RequestTracker tracker = new RequestTracker(pos, ItemInsertMode.REPLACE_HOLDER_MODEL);
        tracker.setTags("new_refresh", "new_loadmore");
        tracker.setPageTag(tag);
        return tracker;
    }

    /**
     * Same insert mode as createNewFeedsTag, but both tag slots get the same string
     * "double_news_refresh".
     */
    public RequestTracker createDoubleNewTag(HttpLoadPos pos, String tag) {
        RequestTracker tracker = new RequestTracker(pos, ItemInsertMode.REPLACE_HOLDER_MODEL);
        tracker.setTags("double_news_refresh", "double_news_refresh");
        tracker.setPageTag(tag);
        return tracker;
    }

    /**
     * Sends the request and gives the raw HomeNewFeeds to the caller's listener. Nothing here
     * touches snowOffset, time_begin, the callback or insert items. The page tag is "preload".
     */
    public boolean loadPreloadFeeds(HttpLoadPos pos, Map<String, String> params,
                                 ResultListener<HomeNewFeeds> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        Observable request = service.getRecommendFeeds(params, new HashMap<>());
        RequestTracker requestTracker = createNewFeedsTag(pos, "preload");
        return request(request, requestTracker, listener);

    }

    /**
     * Uses the getDoubleFeed endpoint and returns the wall-clock time taken just before the
     * request is issued, or 0 when no service exists. Callers can therefore treat 0 as "not sent".
     * The result of request itself is discarded. There is no cache or preloader check here.
     */
    public long loadFeedsTimed(HttpLoadPos pos, Map<String, String> params, boolean isManual,
                               LoadListener<ListItem> listener,  FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return 0;
        }
        Observable request = service.getDoubleFeed(params, new HashMap<>());
        RequestTracker requestTracker = createDoubleNewTag(pos, isManual ? "manually" : "auto");
        // Captured before request runs, so it marks when the load began even if the response
        // arrives later.
        long requestTime = System.currentTimeMillis();
        // Handles responses exactly like loadHomeFeeds: it stores the offset and timestamp,
        // notifies the callback, adds sorted insert items above the threshold, and turns an error
        // into an empty page when shouldLoadMore allows it.
        ResultListener<HomeNewFeeds> rawListener = new LoadListenerAdapter<HomeNewFeeds>(listener) {
            @Override
            public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                if (data != null && data.data != null) {
                    snowOffset = data.data.offset;
                    AppPrefsCache.setHomeFeedTimeBegin(data.getTimestamp());
                }

                if (callback != null) {
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }

                List<InsertBunItem> insertBuns = null;
                if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                if (callback != null) {
                    boolean load = callback.shouldLoadMore(pos, errorId);
                    if (load) {
                        List<ListItem> items = new ArrayList<>();
                        PageResult<ListItem> result = new PageResult<>(items, tracker.insertMode);
                        listener.onSuccess(result, tracker.loadPos);
                    } else {
                        super.onError(tracker, errorId, desc);
                    }
                } else {
                    super.onError(tracker, errorId, desc);
                }
            }
        };
        request(request, requestTracker, rawListener);
        return requestTime;
    }

    /**
     * Feeds of a topic following feedId, for the feed detail pager
     * (feeds/getFeedListRecommendByTopicId). Returns false when no service exists.
     */
    public boolean loadFeeds(String topicId, String feedId, HttpLoadPos pos, boolean isManual,
                             LoadListener<ListItem> listener, FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }
        // The current ActionCounter count is sent with the topic and feed ids.
        Observable request = service.getRecommendFeedsByTopic(topicId, feedId, ActionCounter.getCount(true));
        RequestTracker requestTracker = createDoubleNewTag(pos, isManual ? "manually" : "auto");
        // This listener does not call super.onSuccess and does not update snowOffset or
        // time_begin. Errors go to the adapter's default onError because that method is not
        // overridden.
        ResultListener<HomeNewFeeds> rawListener = new LoadListenerAdapter<HomeNewFeeds>(listener) {
            @Override
            public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                if (callback != null) {
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }
                List<InsertBunItem> insertBuns = null;
                // Also checks data for null, so a null response is dispatched without asking for
                // insert items.
                if (callback != null && data != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }
        };
        request(request, requestTracker, rawListener);
        return true;
    }

    /**
     * Asks for the standard 10-item page as a load-more (is_refresh "0") with class_id "-1", plus
     * fromtopic. The current snowOffset is sent, but the caller's plain listener gets the result,
     * so the offset is not advanced.
     */
    public boolean loadTopicRecFeeds(int topicId, ResultListener<HomeNewFeeds> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        Map<String, String> params = buildFeedParams(HttpLoadPos.POSTION_BOTTOM_LOADMORE,-1);
        params.put("fromtopic", String.valueOf(topicId));

        // The tracker has no load position or insert mode, only the default tag "LoadNews" and the
        // page tag "TopicRec".
        RequestTracker requestTracker = new RequestTracker();
        requestTracker.setDefaultTag("LoadNews");
        requestTracker.setPageTag("TopicRec");

        Observable request = service.getRecommendFeeds(params, new HashMap<>());
        request(request, requestTracker, listener);
        return true;
    }

    /**
     * Builds its own map without class_id or feed_show. A null deepParam is sent as an empty
     * string. Returns the request start time, or 0 when no service exists. On success the callback
     * and listener get a null load position or tracker, and snowOffset is not updated.
     */
    public long loadDeepParamFeeds(String deepParam, FeedLoadCallback callback,
                                   ResultListener<List<ListItem>> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("offset",String.valueOf(snowOffset));
        params.put("num",String.valueOf(10));
        params.put("time_begin", String.valueOf(AppPrefsCache.getHomeFeedTimeBegin()));
        params.put("is_refresh", "0");
        params.put("deep_param", deepParam == null ? "" : deepParam);

       Observable request = service.getRecommendFeeds(params, new HashMap<>());
       long requestTime = System.currentTimeMillis();
       // Created without a LoadListener, so results only reach the code overridden here.
       request(request, new LoadListenerAdapter<HomeNewFeeds>() {
           @Override
           public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
               super.onSuccess(data, tracker);
               if (callback != null) {
                   callback.onFeedsLoaded(data, null);
               }

               if (listener != null) {
                   // The ArrayList copy gives the listener a list separate from the one held by
                   // data.
                   List<ListItem> list = new ArrayList<>(data.getItems());
                   listener.onSuccess(list, null);
               }
           }

           @Override
           public void onError(RequestTracker tracker, int error, String desc) {
               // Errors go only to the listener. The callback is not told.
               if (listener != null) {
                   listener.onError(tracker, error, desc);
               }
           }
       });
       return requestTime;
    }

    /**
     * Page-based follow feed using REPLACE_MOEE. Returns silently with no listener call when no
     * service exists. A refresh restarts at page 1.
     */
    public void loadFollowFeeds(HttpLoadPos pos, boolean isTime,
                                LoadListener<ListItem> listener,  FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            pageIndex = 1;
        }

        Observable request = service.getFollowFeeds(pageIndex);
        RequestTracker requestTracker = new RequestTracker(pos, ItemInsertMode.REPLACE_MOEE);
        requestTracker.setTags("folw_refresh", "folw_loadmore");
        requestTracker.setPageTag(isTime ? "manually" : "auto");
        request(request, requestTracker, new LoadListenerAdapter<HomeNewFeeds>(listener) {
            @Override
            public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                // Incremented before the empty check, so an empty page still moves pageIndex on.
                pageIndex++;
                // An empty page is sent to this listener's own onError with code 20001, so on
                // refresh it becomes the default content described below.
                if(data.getItems().size()<1)    onError(tracker, 20001, "");
                else {
                    if (callback != null) {
                        callback.onFeedsLoaded(data, tracker.loadPos);
                    }
                    // A refresh goes through insertFeedItems with type 1 so insert items are
                    // merged. Load-more pages are dispatched as they are.
                    if (tracker.loadPos == HttpLoadPos.POSTION_UP_REFRESH) {
                        insertFeedItems(tracker, data, 1,
                                listener, callback);
                    } else {
                        dispatchResult(data, tracker, listener);
                    }
                }
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                    // For a refresh, errorId is set to 0 before the callback sees it, and a
                    // default HomeNewFeeds from doDefault is shown through insertFeedItems with
                    // type 3 instead of an error. Example: a refresh failing with any code gives
                    // shouldLoadMore(pos, 0) and a default page. Load-more errors keep their code
                    // and pass to the adapter.
                    boolean backRefresh = tracker.loadPos == HttpLoadPos.POSTION_UP_REFRESH;
                    errorId = !backRefresh ? errorId : 0;
                    if (callback != null) {
                        callback.shouldLoadMore(pos, errorId);
                    }
                    if (backRefresh) {
                        HomeNewFeeds data = new HomeNewFeeds();
                        data.doDefault();
                        insertFeedItems(tracker, data, 3, listener, callback);
                    } else {
                        super.onError(tracker, errorId, desc);
                    }
            }
        });
    }

    /**
     * Unlike the other success paths, this asks for insert items whenever a callback exists, with
     * no threshold check, and keys them by tracker.loadPos. The page is built from
     * feeds.getItems() with the tracker's insert mode. Always returns true.
     */
    public boolean insertFeedItems(RequestTracker tracker, HomeNewFeeds feeds, int type,
                                     LoadListener<ListItem> listener, FeedLoadCallback callback) {
        List<InsertBunItem> insertBuns = null;
        if (callback != null) {
            insertBuns = callback.getInsertBuns(tracker.loadPos);
            if (insertBuns != null) {
                Collections.sort(insertBuns);
            }
        }
        PageResult<ListItem> result = new PageResult<>(feeds.getItems(), tracker.insertMode);
        if (insertBuns != null && !insertBuns.isEmpty()) {
            // Each item inserts itself into result.items, in sorted order, before the listener is
            // called.
            for (InsertBunItem bun : insertBuns) {
                bun.InsertTo(result.items);
            }
        }
        if (listener != null) {
            listener.onSuccess(result, tracker.loadPos);
        }
        return true;
    }

    /**
     * Requests the topic list and gives the HomeTopicFeed result straight to the listener under
     * the tag "load_story".
     */
    public boolean loadStoryFeeds(ResultListener<HomeTopicFeed> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        Observable request = service.getTopicList();

        RequestTracker requestTracker = new RequestTracker();
        requestTracker.setDefaultTag("load_story");
        request(request, requestTracker, listener);
        return true;
    }

    /**
     * Page-based class tab feed sorted by "hot". It checks the cache first, then resets pageIndex
     * to 1 and snowOffset to 0 on refresh, so a refresh of class 5 sends page 1, offset "0" and
     * the page tag "5_manually" or "5_auto".
     */
    public boolean loadTabFeeds(LifecycleOwner context, int classID, HttpLoadPos pos,
                                boolean isTime, LoadListener<ListItem> listener, FeedLoadCallback callback) {

        if (cache != null) {
            HomeNewFeeds feeds = cache.getFeeds();
            // The cache path uses a bare tracker without tags or a lifecycle owner, and does not
            // touch the paging state.
            if (feeds != null) {
                dispatchResultWithInserts(feeds, new RequestTracker(pos,
                        ItemInsertMode.REPLACE_MOEE), null, listener);
                return true;
            }
        }

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            pageIndex = 1;
            snowOffset = 0;
        }
        long feedShowCount = ActionCounter.getCount(true);
        Observable request = service.getTopicFeedsHome(String.valueOf(classID), pageIndex, "hot", String.valueOf(snowOffset),
                feedShowCount);

        RequestTracker requestTracker = new RequestTracker(pos, ItemInsertMode.REPLACE_MOEE);
        requestTracker.setTags("tab_refresh", "tab_loadmore");
        requestTracker.setPageTag(classID + "_" + (isTime ? "manually" : "auto"));
        requestTracker.setLifecycleOwner(context);

        request(request, requestTracker, new LoadListenerAdapter<HomeNewFeeds>(listener) {
                @Override
                public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                    super.onSuccess(data, tracker);
                    // Each success moves to the next page and stores the server offset for the
                    // next tab request.
                    pageIndex++;

                    if (data != null && data.data != null) {
                        snowOffset = data.data.offset;
                    }

                    if (callback != null) {
                        callback.onFeedsLoaded(data, tracker.loadPos);
                    }
                    List<InsertBunItem> insertBuns = null;
                    if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                        insertBuns = callback.getInsertBuns(pos);
                        if (insertBuns != null) {
                            Collections.sort(insertBuns);
                        }
                    }
                    dispatchResultWithInserts(data, tracker, insertBuns, listener);
                }

                @Override
                public void onError(RequestTracker tracker, int errorId, String desc) {
                    // The callback is told, but its answer does not change the result: the error
                    // always passes on to the adapter.
                    if (callback != null) {
                        callback.shouldLoadMore(pos, errorId);
                    }
                    super.onError(tracker, errorId, desc);
                }
        });

        return true;
    }

    /**
     * Topic or play based recommendations keyed by key and value. This leaves pageIndex,
     * snowOffset and time_begin untouched, and treats errors like loadTabFeeds.
     */
    public boolean loadRecommendByPlayFeeds(String key, String value, HttpLoadPos pos,
                                            boolean isTime, LoadListener<ListItem> listener, FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }
        long feedShowCount = ActionCounter.getCount(true);
        Observable request = service.getRecommendFeedsByTopic(key, value,feedShowCount);

        RequestTracker requestTracker = new RequestTracker(pos, ItemInsertMode.REPLACE_MOEE);
        // The tags come out as "full_recommend_refresh" and "full_recommend_loadmore".
        requestTracker.setTags("full" + "_recommend" + "_refresh",
                "full" + "_recommend" + "_loadmore");
        requestTracker.setPageTag(isTime ? "manually" : "auto");
        request(request, requestTracker, new LoadListenerAdapter<HomeNewFeeds>(listener) {
            @Override
            public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);

                if (callback != null) {
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }
                List<InsertBunItem> insertBuns = null;
                if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                if (callback != null) {
                    callback.shouldLoadMore(pos, errorId);
                }
                super.onError(tracker, errorId, desc);
            }
        });
        return true;
    }

    /**
     * Fetches a single-feed recommendation and gives it to the callback through a
     * ResultListenerDelegate, with no insert items or paging.
     */
    public boolean loadRecommendByPlayFeeds(String key, String value, ResultListener<HomeNewFeeds> callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }
        Observable request = service.getRecommendFeedOne(key, value);
        RequestTracker requestTracker = new RequestTracker();
        requestTracker.setDefaultTag("recmment_by_play");
        request(request, requestTracker, new ResultListenerDelegate<>(callback));
        return true;
    }

    /**
     * A null or empty id list returns false before the service is looked up. The string arguments
     * "1" and "3" are sent as they are.
     */
    public boolean loadRecommendTopicFeeds(List<String> ids, ResultListener<TopicRecRemotedata> callback) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the ids with commas and no trailing comma, so ["7", "9", "12"] becomes "7,9,12".
        for (int i = 0; i < ids.size(); i++) {
            stringBuffer.append(ids.get(i));
            if (i < ids.size() - 1) {
                stringBuffer.append(",");
            }
        }
        Observable request = service.getInterestTopics("1", "3", stringBuffer.toString());
        RequestTracker requestTracker = new RequestTracker();
        requestTracker.setDefaultTag("recmment_topics");
        request(request, requestTracker, new ResultListenerDelegate<>(callback));
        return true;
    }

    /**
     * No tracker is used. When no service exists nothing is sent and the callback is never called.
     */
    public void loadHashtagFeeds(int nextOffset, ResultListener<HashtagRemoteData> callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getRecommendHashtags(nextOffset), callback);
        }
    }

    /**
     * Page-based mood feed with a fixed page size of 10. isTime is sent as 1 or 0, and isMood only
     * chooses the page tag. A refresh resets pageIndex but this endpoint never sends or updates
     * snowOffset.
     */
    public boolean loadMoodFeeds(LifecycleOwner context, HttpLoadPos pos,
                                 boolean isTime, boolean isMood, LoadListener<ListItem> listener, FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            pageIndex = 1;
        }
        long feedShowCount = ActionCounter.getCount(true);
        Observable request = service.getAnonymousIndex(pageIndex,10,isTime? 1: 0,
                feedShowCount);

        RequestTracker requestTracker = new RequestTracker(pos, ItemInsertMode.REPLACE_MOEE);
        requestTracker.setTags("mood_refresh", "mood_loadmore");
        requestTracker.setPageTag(isMood ? "manually" : "auto");
        requestTracker.setLifecycleOwner(context);

        request(request, requestTracker, new LoadListenerAdapter<HomeMoodFeeds>(listener) {
            @Override
            public void onSuccess(HomeMoodFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                // Only the page number advances. The offset is left alone for this feed.
                pageIndex++;

                if (callback != null) {
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }
                List<InsertBunItem> insertBuns = null;
                if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                if (callback != null) {
                    callback.shouldLoadMore(pos, errorId);
                }
                super.onError(tracker, errorId, desc);
            }
        });

        return true;
    }

    /**
     * isSpace chooses between getAnonymousHome, which also sends snowOffset, and
     * getAnonymousCollect, which does not, along with the matching tag pair. A refresh resets both
     * pageIndex and snowOffset.
     */
    public boolean loadMoodSpaceFeeds(LifecycleOwner context, HttpLoadPos pos,
                                      boolean isTime, boolean isSpace, LoadListener<ListItem> listener, FeedLoadCallback callback) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            pageIndex = 1;
            snowOffset = 0;
        }
        Observable request;
        if(isSpace)
            request= service.getAnonymousHome(pageIndex, 10, snowOffset);
        else
            request= service.getAnonymousCollect(pageIndex, 10);

        RequestTracker requestTracker = new RequestTracker(pos, ItemInsertMode.REPLACE_MOEE);
        if(isSpace) requestTracker.setTags("mood_space_refresh", "mood_space_loadmore");
        else requestTracker.setTags("mood_favor_refresh", "mood_favor_loadmore");
        requestTracker.setPageTag(isTime ? "manually" : "auto");
        requestTracker.setLifecycleOwner(context);

        request(request, requestTracker, new LoadListenerAdapter<HomeMoodFeeds>(listener) {
            @Override
            public void onSuccess(HomeMoodFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                pageIndex++;

                // The offset is stored after either endpoint, but only the isSpace request reads
                // it.
                if (data != null && data.data != null) {
                    snowOffset = data.data.offset;
                }

                if (callback != null) {
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }
                List<InsertBunItem> insertBuns = null;
                if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                if (callback != null) {
                    callback.shouldLoadMore(pos, errorId);
                }
                super.onError(tracker, errorId, desc);
            }
        });

        return true;
    }

    /**
     * Uses the caller's params map. Offset and class id are taken from the map, so resetting
     * pageIndex and snowOffset on refresh affects only params built afterwards, not this request.
     */
    public boolean loadClassFeeds(LifecycleOwner context, HttpLoadPos pos, Map<String, String> params,
                                  boolean isTime, LoadListener<ListItem> listener, FeedLoadCallback callback) {
        if (cache != null) {
            HomeNewFeeds feeds = cache.getFeeds();
            if (feeds != null) {
                dispatchResultWithInserts(feeds, new RequestTracker(pos,
                        ItemInsertMode.REPLACE_MOEE), null, listener);
                return true;
            }
        }

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        if (pos == HttpLoadPos.POSTION_UP_REFRESH) {
            pageIndex = 1;
            snowOffset = 0;
        }

        Observable request= service.getRecommendFeeds(params, new HashMap<>());

        RequestTracker requestTracker = new RequestTracker(pos, ItemInsertMode.REPLACE_MOEE);
        requestTracker.setTags("class_refresh", "class_loadmore");
        // The page tag uses the map's class_id. If the key is missing, Map.get returns null and
        // the tag reads "null_auto" or "null_manually".
        requestTracker.setPageTag(params.get("class_id") + "_" + (isTime ? "manually" : "auto"));
        requestTracker.setLifecycleOwner(context);

        request(request, requestTracker, new LoadListenerAdapter<HomeNewFeeds>(listener) {
            @Override
            public void onSuccess(HomeNewFeeds data, RequestTracker tracker) {
                super.onSuccess(data, tracker);
                pageIndex++;

                if (data != null && data.data != null) {
                    snowOffset = data.data.offset;
                }

                if (callback != null) {
                    callback.onFeedsLoaded(data, tracker.loadPos);
                }
                List<InsertBunItem> insertBuns = null;
                if (callback != null && AppHelper.isCountAboveThreshold(data.getFeedSize())) {
                    insertBuns = callback.getInsertBuns(pos);
                    if (insertBuns != null) {
                        Collections.sort(insertBuns);
                    }
                }
                dispatchResultWithInserts(data, tracker, insertBuns, listener);
            }

            @Override
            public void onError(RequestTracker tracker, int errorId, String desc) {
                if (callback != null) {
                    callback.shouldLoadMore(pos, errorId);
                }
                super.onError(tracker, errorId, desc);
            }
        });

        return true;
    }

    /**
     * Sends posId with the current ActionCounter count and gives the result to the listener with
     * no tracker.
     */
    public boolean loadOperationalFeeds(String posId, ResultListener<OperationalFeedRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return false;
        }

        Observable request = service.getLongTermFeedsByClass(posId, ActionCounter.getCount(true));

        request(request, listener);
        return true;
    }


    /**
     * Passing null turns off the cache check. A non-null cache is asked on every home, tab or
     * class load, so it keeps serving feeds for as long as it returns them.
     */
    public void setCache(FeedCache cache) {
        this.cache = cache;
    }
}
