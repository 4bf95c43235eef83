package com.peldavo.gids.baselibs.listener;

import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.utils.LogUtils;

/**
 * Hears a request that sends something: it starts, then succeeds with the response or fails
 * with an error type and message. Steps may be overridden one by one; the failure default logs.
 */
public class RequestCallback<T> {

    public void onStart(LoadRequest request) {
    }

    public void onSuccess(T response, LoadRequest request) {
    }

    public void onFailure(LoadRequest request, int errorType, String errorMsg) {
        LogUtils.d("RequestCallback", "request failed " + errorType + " " + errorMsg);
    }
}
