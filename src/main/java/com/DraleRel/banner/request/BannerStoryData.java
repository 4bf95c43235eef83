/*
 * Response wrapping a list of BannerTopicItem under data.list. It is valid only when the base
 * check passes and that list is non-empty.
 */
package com.DraleRel.banner.request;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class BannerStoryData extends LemonRemoteData {
    public BannerStoryBean data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.list != null && !data.list.isEmpty();
    }

    public class BannerStoryBean implements Serializable {
        public List<BannerTopicItem> list;
    }
}
