/*
 * Requests the live recommended authors and passes the typed BannerStoryData result straight to
 * the caller's listener.
 */
package com.DraleRel.banner.request;

import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

public class BannerStoryRequest extends NetworkRequester {

    public void loadStories(ResultListener<BannerStoryData> listener) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // With no service the listener is never called.
        if (apiService == null) {
            return;
        }
        request(apiService.getLiveRecommendAuthors(), listener);
    }
}
