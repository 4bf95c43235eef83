/*
 * Asks the login service for a guest token with an API key and a tracking string, and the tracking
 * string also serves as the tracker's page tag. The result goes to the listener through
 * requestWithHandler; if no service is available, the method returns without calling the listener.
 */
package com.DraleRel.login.request;

import com.DraleRel.login.model.GuestTokenRemoteData;
import com.DraleRel.api.LoginApiHolder;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

public class GuestTokenRequest extends NetworkRequester {

    private final String tag = "GuestTokenRequest";

    public void requestGuestToken(String apiKey, String trackMetrics, ResultListener<GuestTokenRemoteData> listener){

        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if(loginService == null){
            return;
        }

        Observable<GuestTokenRemoteData> observable = loginService.fetchGuestToken(apiKey, trackMetrics);

        // Built without a context, unlike the trackers in the login and refresh requests.
        RequestTracker requestTracker=new RequestTracker();
        requestTracker.setDefaultTag("guestLogin");
        requestTracker.setPageTag(trackMetrics);
        requestWithHandler(observable,requestTracker,listener);
    }
}
