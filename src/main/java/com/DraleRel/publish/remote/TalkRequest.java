/*
 * Fetches recommended talks and passes them to the listener. If no API service is available,
 * nothing is requested and the listener is never called.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.api.ApiManager;
import com.DraleRel.find.bean.TalkRemoteData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 说说请求
 */
public class TalkRequest extends NetworkRequester {
    public void loadTalks(ResultListener<TalkRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }

        request(service.getRecommendTalks(), listener);
    }
}
