/*
 * Sends two login-service calls through the inherited request method. The first hands its response
 * to no listener. The second passes its avatar list to an AvatarCallback. Both look up the login
 * service on every call and do nothing when LoginApiHolder has none, and in that case the callback
 * is never invoked.
 */
package com.DraleRel.author.mine.avatar;

import com.DraleRel.api.LoginApiHolder;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.listener.ResultListenerDelegate;
import com.peldavo.dralerel.network.NetworkRequester;

import java.util.List;

public class AvatarRequest extends NetworkRequester {

    public void prefetchUserAvatar(String guestUserId) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService != null) {
            // With a null listener, the response of this call is not delivered anywhere in this
            // class.
            request(loginService.uploadPhotos(guestUserId), null);
        }
    }

    public void loadUserAvatar(String userId, AvatarCallback callback) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService != null) {
            request(loginService.loadAvatarUploadInfo(userId), new ResultListenerDelegate<AvatarInfoData>() {
                @Override
                public void onSuccess(AvatarInfoData dto, RequestTracker tracker) {
                    // A response that fails dataIsValid calls nothing, so the callback gets no
                    // reply at all in that case.
                    if (dto.dataIsValid() && callback != null) {
                        callback.onUserAvatarLoaded(dto.data);
                    }
                }

                @Override
                public void onError(RequestTracker tracker, int code, String msg) {
                    // Errors are reported as a null list, so implementations must accept null as
                    // well as a list.
                    if (callback != null) {
                        callback.onUserAvatarLoaded(null);
                    }
                }
            });
        }
    }

    public interface AvatarCallback {

        void onUserAvatarLoaded(List<AvatarInfoData.AvatarInfo> data);

    }

}
