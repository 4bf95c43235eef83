package com.DraleRel.upload.b;

import com.DraleRel.api.login.LoginApiHolder;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.q;

public class RemoteTokenProvider extends TokenProvider {

    @Override
    public q<UploadTokenRemoteData> buildRequest(String cacheType) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService == null) {
            return null;
        }
        return loginService.loadVideoUploadToken(cacheType);
    }
}
