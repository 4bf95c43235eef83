/*
 * Fetches an author's detailed profile. loadAuthorInfo builds the getUserInfoDetail call for the
 * given id and passes it, with the listener, to the inherited request method. When the API service
 * is null no call is built, so this code never reaches the listener.
 */
package com.DraleRel.author.mine.request;

import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.NetworkRequester;

import io.reactivex.Observable;

public class AuthorInfoRequest extends NetworkRequester {

    private final String tag = "AuthorInfoRequest";

    public AuthorInfoRequest() {
    }

    public void loadAuthorInfo(String userId, ResultListener<AuthorInfoRemoteData> resultListener) {
        ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            Observable call = service.getUserInfoDetail(userId);
            request(call, resultListener);
        }
    }

}
