/*
 * Sends the Google account data and token to the login service, then passes the resulting
 * LoginRemoteData stream, a RequestTracker and the listener to loadWithHandler from
 * RemoteDataLoader. The tracker is tagged googleLogin and uses the token as its page tag. When
 * LoginApiHolder has no service, login returns without calling the listener.
 */
package com.DraleRel.login.request;

import android.content.Context;

import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.api.LoginApiHolder;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;

import io.reactivex.Observable;

public class GoogleLoginRequest extends LoginBaseRequest{

    private final String tag = "GoogleLoginRequest";

    private String token;
    private GoogleAuthInfo authInfo;

    public GoogleLoginRequest(GoogleAuthInfo authInfo, String token){
        this.authInfo = authInfo;
        this.token = token;
    }

    public void login(Context context, ResultListener<LoginRemoteData> listener){

        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if(loginService == null){
            return;
        }

        Observable<LoginRemoteData> observable = loginService.loginWithGoogle(authInfo, token);
        RequestTracker requestTracker=new RequestTracker(context);
        requestTracker.setDefaultTag("googleLogin");
        requestTracker.setPageTag(token);

        loadWithHandler(observable,requestTracker,listener);
    }

    /**
     * Left empty, so loading data does nothing beyond what loadWithHandler does with the listener.
     */
    @Override
    public void onDataLoaded(LoginRemoteData data) {
    }

}
