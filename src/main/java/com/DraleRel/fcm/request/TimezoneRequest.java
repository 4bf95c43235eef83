/*
 * Sends the device's default timezone id and the given categories, along with the network token
 * and a fixed "0", through updateM2Info. The reply is ignored. Nothing is sent when no API service
 * is available.
 */
package com.DraleRel.fcm.request;

import com.DraleRel.api.ApiManager;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.StringUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.TimeZone;

public class TimezoneRequest extends NetworkRequester {

    public void requestTimezoneData(String categories) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService == null) {
            return;
        }
        // A null timezone id is replaced with "", and null categories become "" via nullToEmpty.
        String timezone = TimeZone.getDefault().getID();
        if (timezone == null) {
            timezone = "";
        }
        request(apiService.updateM2Info(NetworkManager.getInstance().getNetworkToken(), StringUtils.nullToEmpty(categories), "0", timezone), new NoOpResultListener<LemonRemoteData>() {
            @Override
            public void onSuccess(LemonRemoteData data, RequestTracker tracker) {
            }
        });
    }
}
