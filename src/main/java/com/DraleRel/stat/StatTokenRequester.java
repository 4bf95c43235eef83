/*
 * Requests a statistics token from the login service through the inherited network request call
 * and hands the result to one callback, which gets null when the request fails. requestToken is
 * synchronized and refuses to start while a request is marked running or within 3 seconds of the
 * previous start. The success and error listeners clear the running flag. setToken stores the
 * value sent with the next request.
 */
package com.DraleRel.stat;

import com.DraleRel.api.LoginApiHolder;
import com.DraleRel.api.LoginApiHolder.LoginApi;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.dralerel.network.NetworkRequester;

public class StatTokenRequester extends NetworkRequester {
    /**
     * Receives the token data on success and null on error, so implementations must handle null.
     */
    public interface TokenCallback {
        void onTokenReceived(StatTokenData.StatTokenBean data);
    }

    private  TokenCallback callback;
    private  String token;

    /**
     * Volatile because the response listeners clear requesting outside the synchronized
     * requestToken.
     */
    private volatile boolean requesting;
    private volatile long lastRequestTime;

    public StatTokenRequester(TokenCallback callback) {
        this.callback = callback;
        requesting = false;
    }

    public synchronized boolean requestToken() {
        // skip while a request is running or the last one started less than 3 seconds ago
        if (requesting || System.currentTimeMillis() - lastRequestTime < 3000) {
            LogUtils.i("StatService", "requestStatToken, isRequest return");
            return false;
        }
        LoginApi loginApi = LoginApiHolder.getInstance().getLoginService();
        if (loginApi != null) {
            request(loginApi.loadStatToken(token), new NoOpResultListener<StatTokenData>() {
                @Override
                public void onSuccess(StatTokenData result, RequestTracker tracker) {
                    requesting = false;
                    LogUtils.i("StatService", "requestStatToken, OnSucess");
                    if (callback != null) {
                        callback.onTokenReceived(result.data);
                    }
                }
                @Override
                public void onError(RequestTracker tracker, int errorCode, String errorMsg) {
                    requesting = false;
                    LogUtils.i("StatService", "requestStatToken, onFailed");
                    if (callback != null) {
                        callback.onTokenReceived(null);
                    }
                }
            });
        }
        // Set after the request is handed off. Example: a call at 1000 ms sets lastRequestTime, so
        // a second call at 3500 ms returns false even if the response already arrived, while a
        // call at 4000 ms may proceed.
        requesting = true;
        lastRequestTime = System.currentTimeMillis();
        return true;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
