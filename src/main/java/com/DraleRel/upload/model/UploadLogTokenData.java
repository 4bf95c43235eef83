/*
 * Treats a token response as valid when only its token is non-empty.
 */
package com.DraleRel.upload.model;

import android.text.TextUtils;

public class UploadLogTokenData extends UploadTokenRemoteData {

    @Override
    public boolean dataIsValid() {
        return data != null && !TextUtils.isEmpty(data.token);
    }
}
