/*
 * Response model for recommended authors. The payload wraps one bean that holds a list of author
 * entries. getItems hands that list out as ListItem objects, and it returns a new empty list when
 * the base check fails or the list is null or empty.
 */
package com.DraleRel.guide.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterestAuthorData extends LemonRemoteData {
    public InterestAuthorBean data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.list != null && !data.list.isEmpty();
    }

    @Override
    public List<ListItem> getItems() {
        if (dataIsValid()) {
            // The ArrayList copy gives the caller its own list, so adding or removing items leaves
            // data.list unchanged.
            return new ArrayList<ListItem>(data.list);
        }

        return new ArrayList<ListItem>();
    }

    public static class InterestAuthorBean implements ListItem, Serializable {
        public List<InterestAuthorInfo> list;
    }

    public static class InterestAuthorInfo implements ListItem, Serializable {
        public String uid;
        public String nickname;
        public String avatar;
        public int gender;
        public int age;
        public int is_follow;
        public List<String> tag;
        public int follow_num;
        public boolean reportStat;
    }
}
