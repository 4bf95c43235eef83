/*
 * Carries the fields of one activity report. On send, it passes them to the API service's
 * reportCircle call through the inherited requestWithHandler, with a fresh RequestTracker and the
 * caller's listener. Every string field is turned from null to empty before it goes out, and the
 * activity id is sent unchanged.
 */
package com.DraleRel.circle.activities.report;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.utils.StringUtils;
import com.peldavo.dralerel.network.NetworkRequester;

public class SubmitReportRequest extends NetworkRequester {
    private String contact;
    private String description;
    private String reason;
    private int activityId;
    private String activityType;

    public SubmitReportRequest(String description, String contact, String reason, int activityId, String activityType) {
        this.description = description;
        this.contact = contact;
        this.reason = reason;
        this.activityId = activityId;
        this.activityType = activityType;
    }

    public void send(ResultListener<LemonRemoteData> listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // When the service is null, send returns without making a request and without calling the
        // listener.
        if (apiService != null) {
            // The arguments go in the order activityId, activityType, description, contact,
            // reason, which differs from the constructor's order.
            requestWithHandler(
                    apiService.reportCircle(activityId,StringUtils.nullToEmpty(activityType), StringUtils.nullToEmpty(description), StringUtils.nullToEmpty(contact), StringUtils.nullToEmpty(reason)),
                    new RequestTracker(), listener);
        }
    }
}
