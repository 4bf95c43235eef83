/*
 * Sends one activity-level request, built by shareActivity from type, id and state, and discards
 * the response. Nothing is sent when the API service is null.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * @Description : 活动喜欢数据
 */
public class ActivityLikeLoader extends NetworkRequester {

    public void likeActivity(int type, String id, int state) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // There is no callback, so the caller cannot tell whether the server accepted the
            // state.
            request(service.shareActivity(type, id, state), new NoOpResultListener<LemonRemoteData>() {
                @Override
                public void onSuccess(LemonRemoteData data, RequestTracker tracker) {

                }
            });
        }
    }
}
