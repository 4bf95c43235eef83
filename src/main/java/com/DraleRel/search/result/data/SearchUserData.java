/*
 * Models a user search reply. It exposes the users as list items, takes the last-page state from
 * the last_page flag, and counts a reply with no users as invalid.
 */
package com.DraleRel.search.result.data;

import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchUserData extends LemonRemoteData {

    public SearchUserBean data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid()
                && data != null
                && data.users != null
                && !data.users.isEmpty();
    }

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // A last_page of 1 marks the last page, and any other value means more pages follow.
            // Without data the base class decides.
            return data.last_page == 1;
        }
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        if (dataIsValid()) {
            // Users are added unchanged, unlike topics, whose follow flag is set first. When the
            // data is invalid the list stays empty.
            items.addAll(data.users);
        }
        return items;
    }

    /**
     * Adds the follow state and follower count, both as ints, to the fields inherited from
     * FollowerFeedItem.
     */
    public class SearchUserItem extends FollowerFeedItem {
        public int is_follow;
        public int followers;
    }

    public class SearchUserBean implements Serializable {
        public List<SearchUserItem> users;
        public int last_page;
    }
}
