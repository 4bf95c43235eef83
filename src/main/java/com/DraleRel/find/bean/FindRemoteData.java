/*
 * Response wrapper for a paged topic list. dataIsValid requires the base check plus a non-empty
 * topic_list, isLastPage reads the server flag, and getItems exposes the topics as generic list
 * items for the feed.
 */
package com.DraleRel.find.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindRemoteData extends LemonRemoteData {
    public _RemoteData data;
    public class _RemoteData implements Serializable {
        public List<FindTopicItem> topic_list;
        public int last_page;
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.topic_list != null && !data.topic_list.isEmpty();
    }

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // The server marks the final page with last_page equal to 1; any other value, e.g. 0,
            // means more pages follow.
            return data.last_page == 1;
        }
        // Without a data payload the decision falls back to the parent class.
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> list = new ArrayList<>();
        // Invalid or empty responses yield an empty, non-null list rather than null.
        if (dataIsValid()) {
            list.addAll(data.topic_list);
        }
        return list;
    }
}
