/*
 * Builds the avatar upload-token request through the shared login service and ignores the cache
 * key, returning null when no login service exists.
 */
package com.DraleRel.upload.token;

import com.DraleRel.api.LoginApiHolder;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.Observable;

public class DefaultTokenProvider extends TokenProvider {

    @Override
    public Observable<UploadTokenRemoteData> buildRequest(String cacheKey) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService == null) {
            return null;
        }
        return loginService.loadAvatarUploadToken();
    }
}
