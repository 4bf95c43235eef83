/*
 * Sends a pin push request. The JSON params are encrypted with EncryptUtils and posted as a
 * JSON-typed body through the API service, and the inherited requestWithHandler runs it. A success
 * hands the reply to the optional callback. A failure is logged and reported as a pin_push_result
 * stat with its code and message, and the callback is not called.
 */
package com.DraleRel.fcm.local;

import com.DraleRel.fcm.model.NotificationPinData;
import com.DraleRel.api.ApiManager;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.EncryptUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PinPushLoader extends NetworkRequester {
    
    public interface PinDataCallback {
        void onSuccess(NotificationPinData data);
    }
    
    public void loadPinData(JSONObject params, PinDataCallback callback) {
        ApiManager.ApiService apiService = ApiManager.getInstance().getService();
        // A missing service drops the request without calling back or reporting anything.
        if (apiService != null) {
            // params must be non-null; its toString is both logged and encrypted.
            LogUtils.d("push", "getData " + params.toString());
            String encryptedData = EncryptUtils.encrypt(params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptedData);
            Observable<NotificationPinData> observable = apiService.pinNotification(requestBody);
            RequestTracker requestEntity = new RequestTracker();
            requestWithHandler(observable, requestEntity, new NoOpResultListener<NotificationPinData>() {
                @Override
                public void onSuccess(NotificationPinData data, RequestTracker info) {
                    // A null callback is tolerated and the result is discarded.
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
                
                @Override
                public void onError(RequestTracker info, int code, String message) {
                    LogUtils.d("pin_push", "PinPushLoader onFailed!!! " + code + " " + message);
                    StatDispatcher.dispatch("pin_push_result", new StatEntity("fail", String.valueOf(code), message));
                }
            });
        }
    }
    
}
