/*
 * Wraps one page of the friends response. Validity needs the base check plus a page and an item
 * list, and both paging and items are read from that page.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsRemoteData extends LemonRemoteData {
    public MyFriendsPage data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.items != null;
    }

    @Override
    public boolean isLastPage() {
        // With a valid page, hasMore false marks the end; without one, the base class decides.
        if (dataIsValid()) {
            return !data.hasMore;
        }
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        // A fresh list each call, empty when the data is invalid.
        List<ListItem> items = new ArrayList<>();
        if (dataIsValid()) {
            items.addAll(data.items);
        }
        return items;
    }

    public class MyFriendsPage {
        public boolean hasMore;
        public List<MyFriendBean> items;
    }
}
