/*
 * Starts two hashtag topic requests, hot-join and today-hot, through the shared API service and
 * NetworkRequester's requestWithHandler. Each request is given a RequestTracker with its own tag,
 * and results reach the given listener. Both methods return false without calling the listener
 * when no API service is available, and return true once the request is handed off.
 */
package com.DraleRel.home.feedload;

import com.DraleRel.api.ApiManager;
import com.DraleRel.home.bean.topics.HashTagTopicsRemoteData;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

public class HashtagTopicsLoader extends NetworkRequester {

    /**
     * Returns true only means the request was started, and the result arrives later through the
     * listener.
     */
    public boolean loadHotJoinTopics(ResultListener<HashTagTopicsRemoteData> listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // With no service nothing is sent and the listener is never called, so callers must handle
        // the false return themselves.
        if (apiService == null) {
            return false;
        }

        Observable netWork = apiService.getHotTalks(5);

        RequestTracker tracker = new RequestTracker();
        // The tag marks this request as the hot-join load for tracking.
        tracker.setDefaultTag("hashtag_load_hotjion");
        requestWithHandler(netWork, tracker, listener);

        return true;
    }

    /**
     * Same flow as loadHotJoinTopics, but it calls the today-talks endpoint under a different
     * tracker tag.
     */
    public boolean loadTodayHotTopics(ResultListener<HashTagTopicsRemoteData> listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null) {
            return false;
        }

        Observable netWork = apiService.getTodayTalks(5);

        RequestTracker tracker = new RequestTracker();
        tracker.setDefaultTag("hashtag_load_todayhot");
        requestWithHandler(netWork, tracker, listener);

        return true;
    }
}
