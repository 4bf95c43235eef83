package com.DraleRel.upload.b;

import com.DraleRel.api.login.LoginApiHolder;
import com.DraleRel.upload.model.UploadTokenRemoteData;

import io.reactivex.q;

public class KeyTokenProvider extends TokenProvider {

    @Override
    public q<UploadTokenRemoteData> buildRequest(String key) {
        LoginApiHolder.LoginApi loginService = LoginApiHolder.getInstance().getLoginService();
        if (loginService == null) {
            return null;
        }
        return loginService.loadImageUploadToken(key);
    }
}
