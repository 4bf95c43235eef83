/*
 * Builds the JSON body for a feed report and posts it through the shared API service. The
 * constructor fills the report type, op code and text, setFeedId nests the feed id under "data",
 * and send posts the result as a JSON request body.
 */
package com.DraleRel.share.report;

import android.content.Context;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to report user feed to remote backend service.
 */
public class FeedReportRequest extends NetworkRequester {

    private JSONObject postData = new JSONObject();

    public FeedReportRequest(String reportType, String opId, String text) {
        try {
            postData.put("rp_type", reportType);
            postData.put("rp_op_id", opId);
            postData.put("rp_txt", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier "data" object with one that holds only feed_id.
     */
    public void setFeedId(String feedId) {
        if (postData != null) {
            JSONObject dataDic = new JSONObject();
            try {
                dataDic.put("feed_id", feedId);
                postData.put("data", dataDic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void send(Context appContext, ResultListener finish) {

        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // Returns without sending and without calling the listener when no service is available.
        if (service == null) return;

        if (postData == null) return;

        requestWithHandler(service.reportContent(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                postData.toString())),
                new RequestTracker(appContext), finish);
    }

}
