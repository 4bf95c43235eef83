/*
 * Models a serializable upload-token response whose data carries a key, token, domain, zone and
 * URL, with validity defined over those fields.
 */
package com.DraleRel.upload.model;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class UploadTokenRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = -7909958615582549725L;
    public UploadToken data;

    public class UploadToken implements Serializable {
        private static final long serialVersionUID = -3367556759410321143L;
        public String key;
        public String token;
        public String domain;
        public String zone;
        public String url;
    }

    @Override
    public boolean dataIsValid() {
        // Valid needs non-null data plus non-empty token, key and url; domain and zone are not
        // checked.
        return data != null
                && !TextUtils.isEmpty(data.token)
                && !TextUtils.isEmpty(data.key)
                && !TextUtils.isEmpty(data.url);
    }
}
