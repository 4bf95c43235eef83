/*
 * Maps the people-may-know response to list items, one per person. dataIsValid accepts an empty
 * non-null list, and getItems then returns no items.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.util.ArrayList;
import java.util.List;

public class PeopleMayKnownRemoteData extends LemonRemoteData {
    public PeopleMayKnown data;

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        if (data != null && data.people != null && !data.people.isEmpty()) {
            items.addAll(data.people);
        }
        return items;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.people != null;
    }
}
