/*
 * Banner response with banner and topic lists. It is valid only when the base check passes and the
 * banner list is non-empty, and the topic list may be null or empty.
 */
package com.DraleRel.banner.request;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class BannerData extends LemonRemoteData {
    public int num;
    public BannerBean data;

    @Override
    public boolean dataIsValid() {
        boolean baseValidation = super.dataIsValid();
        if (!baseValidation) {
            return baseValidation;
        }
        return data != null && data.banner != null && !data.banner.isEmpty();
    }

    public class BannerBean implements Serializable {
        public List<BannerItem> banner;
        public List<BannerTopicItem> topic;
    }
}
