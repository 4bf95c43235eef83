/*
 * Fetches group link data from the API and passes it to the listener. If no API service is
 * available, nothing is requested and the listener is never called.
 */
package com.DraleRel.publish.remote;

import com.DraleRel.api.ApiManager;
import com.DraleRel.publish.bean.GroupUrlData;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 * 群组链接请求
 */
public class GroupUrlRequest extends NetworkRequester {

    public void loadGroupUrl(ResultListener<GroupUrlData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        request(service.getWhatsappGroup(), listener);
    }
}
