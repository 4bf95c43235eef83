/*
 * Pins or unpins a feed through the API service.
 */
package com.DraleRel.vip.request;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.dralerel.network.NetworkRequester;

/**
 *  Profile相关请求
 */
public class ProfileRequest extends NetworkRequester {

    private String requestTag;

    public ProfileRequest(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * @param feedId feedId
     * @param isPin 是否Pin
     */
    public void requestRemote(String feedId, boolean isPin, int number, LoadListenerAdapter<LemonRemoteData> listener) {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        // Returns without touching the listener when no service is available.
        if(service == null) return;
        // isPin is sent as 1 when true and 0 when false.
        this.request(service.pinFeed(feedId, isPin ? 1 : 0), listener);
    }
}
