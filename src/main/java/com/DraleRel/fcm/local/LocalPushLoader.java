/*
 * Fetches the notification payload for a local push from the API service and hands it to a
 * callback the caller supplies. loadNotificationData builds the getPush request from a trigger
 * name and a first-use timestamp, tags it, and runs it through the inherited requestWithHandler. A
 * success delivers the parsed data to the callback, while an error is only logged, so the callback
 * hears nothing of failures.
 */
package com.DraleRel.fcm.local;

import com.DraleRel.fcm.model.NotificationRemoteData;
import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

public class LocalPushLoader extends NetworkRequester {
    
    public interface RemoteDataCallback {
        void onDataReceived(NotificationRemoteData data);
    }
    
    public void loadNotificationData(String trigger, String firstTime, RemoteDataCallback callback) {
        // If the service is unavailable the method returns at once and the callback is never
        // invoked.
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        if (apiService != null) {
            Observable<NotificationRemoteData> observable = apiService.getPush(trigger, firstTime);
            RequestTracker requestTracker = new RequestTracker();
            // Every request from this loader carries this same default tag.
            requestTracker.setDefaultTag("local_push_request");
            
            requestWithHandler(observable, requestTracker, new NoOpResultListener<NotificationRemoteData>() {
                @Override
                public void onSuccess(NotificationRemoteData data, RequestTracker info) {
                    super.onSuccess(data, info);
                    // A null callback is allowed; the request still runs and its result is
                    // dropped.
                    if (callback != null) {
                        callback.onDataReceived(data);
                    }
                }
                
                @Override
                public void onError(RequestTracker info, int code, String message) {
                    LogUtils.d("localpush", "getData onFailed!!! " + code + " " + message);
                    super.onError(info, code, message);
                }
            });
        }
    }
}
