/*
 * Builds a video upload-token request, passing the argument through to the shared login service,
 * and returns null when no login service exists.
 */
package com.DraleRel.upload.token;

import com.DraleRel.api.LoginApiHolder;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

public class RemoteTokenProvider extends TokenProvider {

    @Override
    public Observable<UploadTokenRemoteData> buildRequest(String cacheType) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService == null) {
            return null;
        }
        return loginService.loadVideoUploadToken(cacheType);
    }
}
