/*
 * Sends a share report for a feed id to the server, doing nothing when the API service is missing;
 * the result goes to the given listener through a tracker built from the context.
 */
package com.DraleRel.share.feedaction;

import android.content.Context;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

public class ShareReporter extends NetworkRequester {


    public void reportShare(Context context, String id,String periodTime,ResultListener listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null) {
            return;
        }
        RequestTracker tracker = new RequestTracker(context);
        requestWithHandler(apiService.shareFeed(id,periodTime), tracker, listener);
    }

}
