/*
 * Sends a profile edit to the login API and stores the user data that comes back. saveEdit posts
 * the UserInfoEditVo given at construction through updateProfile, with a tracker built from the
 * context. onDataLoaded then checks the response and saves its data to User. A null or invalid
 * response throws a RuntimeException, so User.saveUserInfo is not reached.
 */
package com.DraleRel.author.mine.request;

import android.content.Context;

import com.DraleRel.author.mine.model.UserInfoEditVo;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.login.user.User;
import com.DraleRel.api.LoginApiHolder;
import com.DraleRel.api.LoginApiHolder.LoginApi;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.dralerel.network.RemoteDataLoader;

import io.reactivex.Observable;

public class UserInfoEditLoader extends RemoteDataLoader<LoginRemoteData> {

    private final String tag = "UserInfoEditLoader";
    private UserInfoEditVo editVo;

    public UserInfoEditLoader(UserInfoEditVo editVo) {
        this.editVo = editVo;
    }

    @Override
    public void onDataLoaded(LoginRemoteData data) {
        // Null and invalid responses are treated alike; both throw before any user data is
        // written.
        boolean invalid = false;
        if (data == null) {
            invalid = true;
        } else {
            if (!data.dataIsValid()) {
                invalid = true;
            }
        }
        if (invalid) {
            throw new RuntimeException();
        }
        User.saveUserInfo(data.data);
    }

    public void saveEdit(Context context, ResultListener<LoginRemoteData> resultListener) {
        LoginApi service = LoginApiHolder.getInstance().getLoginService();
        // With no login service no request is made and the listener is not called here.
        if (service != null) {
            Observable call = service.updateProfile(editVo);
            RequestTracker tracker = new RequestTracker(context);
            loadWithHandler(call, tracker, resultListener);
        }
    }

}
