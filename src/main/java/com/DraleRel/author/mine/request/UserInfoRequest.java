/*
 * Fetches a user's profile by id. The id is fixed at construction; loadUserInfo builds the
 * getUserInfo call and runs it through the inherited loadData. onDataLoaded adds no processing of
 * its own.
 */
package com.DraleRel.author.mine.request;

import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.api.ApiManager;
import com.DraleRel.api.ApiManager.ApiService;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.RemoteDataLoader;

import io.reactivex.Observable;

public class UserInfoRequest extends RemoteDataLoader<UserInfoRemoteData> {

    private final String tag = "UserInfoRequest";

    private String userId;

    /**
     * Leaves userId null, and loadUserInfo passes that null to getUserInfo unchanged.
     */
    public UserInfoRequest() {

    }

    /**
     * 查询userId对应的用户信息
     *
     * @param userId 查询的用户id
     */
    public UserInfoRequest(String userId) {
        this.userId = userId;
    }

    public void loadUserInfo(ResultListener<UserInfoRemoteData> resultListener) {
        ApiService service = ApiManager.getInstance().getService();
        // With no API service nothing is requested and the listener is not called here.
        if (service != null) {
            Observable call = service.getUserInfo(userId);
            this.loadData(call, resultListener);
        }
    }

    @Override
    public void onDataLoaded(UserInfoRemoteData data) {
    }

}
