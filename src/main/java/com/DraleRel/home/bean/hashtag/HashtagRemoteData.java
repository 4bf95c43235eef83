/*
 * Remote response holding a list of hashtag topics. It is itself a list item, and it counts as
 * valid only when that list is non-empty.
 */
package com.DraleRel.home.bean.hashtag;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class HashtagRemoteData extends LemonRemoteData implements ListItem {

    public List<HashtagBean> data;

    public class HashtagBean implements Serializable {
        public String   topic_id;       //话题ID
        public String   topic_name;     //话题名称
        public String   topic_img;      //话题背景图
        public boolean  hasShown;
    }

    @Override
    public boolean dataIsValid() {
        if (super.dataIsValid()) {
            return (data != null && !data.isEmpty());
        }
        return false;
    }

}
