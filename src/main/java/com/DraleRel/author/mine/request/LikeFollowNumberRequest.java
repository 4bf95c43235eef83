/*
 * Requests like and follow counts for a user. The call is built with getLikeFollowCount and run
 * through the inherited loadData. onDataLoaded adds no processing, so results reach only the
 * listener.
 */
package com.DraleRel.author.mine.request;

import com.DraleRel.author.mine.model.LikeFollowNumberRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.RemoteDataLoader;

import io.reactivex.Observable;

public class LikeFollowNumberRequest extends RemoteDataLoader<LikeFollowNumberRemoteData> {

    private final String tag = "LikeFollowNumberRequest";

    public LikeFollowNumberRequest() {
    }

    public void loadNumber(String userId, ResultListener<LikeFollowNumberRemoteData> resultListener) {
        ApiService service = ApiManager.getInstance().getService();
        if (service != null) {
            // A null id is sent as an empty string rather than passed through.
            Observable call = service.getLikeFollowCount(userId == null ? "" : userId);
            this.loadData(call, resultListener);
        }
    }

    @Override
    public void onDataLoaded(LikeFollowNumberRemoteData data) {
    }

}
