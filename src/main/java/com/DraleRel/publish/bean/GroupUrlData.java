/*
 * Response wrapper carrying a single URL, valid only when the parent's check passes and the URL is
 * non-empty.
 */
package com.DraleRel.publish.bean;

import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class GroupUrlData extends LemonRemoteData {
    public GroupUrlBean data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && this.data != null && !TextUtils.isEmpty(this.data.url);
    }


    public class GroupUrlBean implements Serializable {
        public String url;
    }
}
