/*
 * Sends a refresh token to the login service and passes the LoginRemoteData result to the listener
 * through requestWithHandler, with a tracker tagged refreshAuthToken. If LoginApiHolder has no
 * service, it returns without calling the listener.
 */
package com.DraleRel.login.request;

import android.content.Context;

import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.api.LoginApiHolder;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

public class RefreshAuthTokenRequest extends NetworkRequester {

    private final String tag = "RefreshAuthTokenRequest";

    public void refreshAuthToken(Context context, String refreshToken, ResultListener<LoginRemoteData> listener){
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if(loginService == null){
            return;
        }

        Observable<LoginRemoteData> observable = loginService.refreshAuthToken(refreshToken);

        // Unlike the other login requests, no page tag is set here.
        RequestTracker requestTracker=new RequestTracker(context);
        requestTracker.setDefaultTag("refreshAuthToken");

        requestWithHandler(observable,requestTracker,listener);
    }
}
