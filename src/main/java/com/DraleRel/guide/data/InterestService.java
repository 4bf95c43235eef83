/*
 * Sends the interest-flow requests through the shared ApiManager service and the NetworkRequester
 * base: loading topics, saving the user's picks, and loading authors for a topics string.
 */
package com.DraleRel.guide.data;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

public class InterestService extends NetworkRequester {
    public void loadInterests(ResultListener<InterestRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // If the service is null, nothing is sent and the listener is never called, so a caller
        // must not wait on it.
        if (service != null) {
            request(service.getInterestItems(), listener);
        }
    }

    public void submitInterests(String topic_os, String topic_related, int action_type, String channel_key, String status_key) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // No listener is passed, so the result of saving is not reported to any caller.
            request(service.saveUserInterest(topic_os, topic_related, action_type, channel_key, status_key), null);
        }
    }

    public void loadAuthors(String topics, ResultListener<InterestAuthorData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            request(service.getRecommendAuthors(topics), listener);
        }
    }
}
