package com.DraleRel.upload.b;

import com.DraleRel.api.login.LoginApiHolder;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.q;

public class DefaultTokenProvider extends TokenProvider {

    @Override
    public q<UploadTokenRemoteData> buildRequest(String cacheKey) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService == null) {
            return null;
        }
        return loginService.loadAvatarUploadToken();
    }
}
