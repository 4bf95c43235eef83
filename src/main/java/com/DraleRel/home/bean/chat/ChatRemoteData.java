/*
 * Wraps a remote response whose chat feed users become list items.
 */
package com.DraleRel.home.bean.chat;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ChatRemoteData extends LemonRemoteData {
    public HomeChatFeed data;

    @Override
    public List<ListItem> getItems() {
        // Builds a fresh list from data.users without checking data for null, so dataIsValid
        // should pass before this is called.
        List<ListItem> items = new ArrayList<ListItem>();
        items.addAll(data.users);
        return items;
    }

    @Override
    public boolean dataIsValid(){
        if (super.dataIsValid() && data != null && data.users != null && !data.users.isEmpty())
             return true;
        return false;
    }
}
