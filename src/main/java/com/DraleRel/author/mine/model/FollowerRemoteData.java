/*
 * Response model of the follower list for a paged list: getItems returns the followers as list
 * items, and isLastPage trusts the server's last_page flag whenever data is present.
 */
package com.DraleRel.author.mine.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import com.DraleRel.supplier.ListItem;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of users/getFollowerList.
 */
public class FollowerRemoteData extends LemonRemoteData {

    public FollowerData data;

    public static class FollowerData implements Serializable {
        public List<FollowerFeedItem> follower_list;
        public int last_page;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.follower_list != null;
    }

    @Override
    public boolean isLastPage() {
        if (data != null) {
            return data.last_page == 1;
        }
        return super.isLastPage();
    }

    /** The listed users, in the server's order (empty for an invalid answer). */
    @Override
    public List<ListItem> getItems() {
        // A fresh list is built on each call, so changing it leaves data untouched. An answer
        // missing data or follower_list gives an empty list instead of null.
        List<ListItem> items = new ArrayList<>();
        if (dataIsValid()) {
            items.addAll(data.follower_list);
        }
        return items;
    }
}
