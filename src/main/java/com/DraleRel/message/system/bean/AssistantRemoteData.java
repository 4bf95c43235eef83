/*
 * One page of assistant messages, exposed as list items, with the end of paging read from the page
 * flag.
 */
package com.DraleRel.message.system.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssistantRemoteData extends LemonRemoteData {
    public AssistantRemoteBean data;

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // A last_page of 1 marks the end; any other value, including 0, means more pages
            // follow. When data is null, the base rule applies.
            return data.last_page == 1;
        }
        return super.isLastPage();
    }

    @Override
    public boolean dataIsValid() {
        // An empty msg list counts as invalid, so getItems returns an empty list for it.
        return super.dataIsValid() && data != null && data.msg != null && !data.msg.isEmpty();
    }

    @Override
    public List<ListItem> getItems() {
        // A new list is built on each call. Invalid data yields an empty list, not null.
        List locals = new ArrayList<>();
        if (dataIsValid()) {
            locals.addAll(data.msg);
        }
        return locals;
    }

    public static class AssistantRemoteBean implements Serializable {
        public int last_page;
        public int last_id;
        public ArrayList<AssistantItem> msg;

    }
}
