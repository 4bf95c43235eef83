/*
 * Wraps the app's API service calls for feed statistics: download and play feedback, user events
 * and free-form feedback. Every method first fetches the service from ApiManager and stops if it
 * is null. The two feedback requests signal that by returning false, while the others just return.
 * Event reports go through pushUserEvent as a string map whose "action" key names the event. The
 * ones that ignore the response pass a NoOpResultListener. The static updateViewCount turns a play
 * feedback response into a view-count broadcast.
 */
package com.DraleRel.feedops;

import android.content.Context;

import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.FeedDlFeedBack;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.reciver.FeedUpdataRecevier;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.HashMap;

/**
 * 用来封装统计上报
 */
public class FeedStatsRequester extends NetworkRequester {

    public boolean requestFeedback(String feedId, String action, final ResultListener<FeedDlFeedBack> listener) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return false;
        // Returning true means only that the call was handed to request(), not that it succeeded;
        // the outcome arrives through the listener.
        request(service.recordFeedDownload(feedId, action), listener);
        return true;
    }

    public boolean requestPlayFeedback(String feedId, final ResultListener<PlayFeedBackRemoteData> listener) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return false;
        request(service.addFeedView(feedId), listener);
        return true;
    }

    public static void updateViewCount(Context activity, String feedId, PlayFeedBackRemoteData data) {
        // Returns without a broadcast if the context, the response or its data field is null;
        // otherwise the server's view count is sent for feedId.
        if (activity == null || data == null || data.data == null) return;
        FeedUpdataRecevier.sendPlayLink(activity, feedId, data.data.view);
    }

    public void reportDuration(int duration, int tt, int topicId, String feedId, String classId) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return;
        // All values go out as strings: duration 4200, tt 30 and topicId 7 become "4200", "30" and
        // "7", while feedId and classId are put in unchanged.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "DURATION");
        map.put("duration", String.valueOf(duration));
        map.put("topic_id", String.valueOf(topicId));
        map.put("feed_id", feedId);
        map.put("tt", String.valueOf(tt));
        map.put("class_id", classId);

        request(service.pushUserEvent(map), new NoOpResultListener<LemonRemoteData>() {
            @Override public void onSuccess(LemonRemoteData data, RequestTracker request) {
            }
        });
    }

    /**
     * Unlike the other event reports, this one passes the caller's listener through, so the caller
     * sees the response.
     */
    public void reportTopicTabClick(String topicId, final ResultListener<LemonRemoteData> listener) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "topic_tab_click");
        map.put("id", topicId);
        request(service.pushUserEvent(map), listener);
    }

    public void reportPush(String action, String pushId, String uniqueId) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("pushid", pushId);
        // The caller's action string becomes the event name, and uniqueId is sent under the key
        // "feedback".
        map.put("feedback", uniqueId);
        request(service.pushUserEvent(map), new NoOpResultListener());
    }

    public void reportFeedShow(long feedShowTime) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "session_feedshow");
        // The long show time is sent as its decimal string.
        map.put("feedshow", String.valueOf(feedShowTime));
        request(service.pushUserEvent(map), new NoOpResultListener());
    }

    public void requestLemonData(String feedId, String content, final ResultListener<LemonRemoteData> listener) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return;
        // Arguments go to submitFeedback as content first, then feedId.
        request(service.submitFeedback(content, feedId), listener);
    }

    public void reportAction(String action, String feedId) {
        final ApiService service = ApiManager.getInstance().getService();
        if (service == null) return;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        // The feed id is sent under the key "uri", not "feed_id".
        map.put("uri", feedId);
        request(service.pushUserEvent(map), new NoOpResultListener());
    }
}
