/*
 * Models a topic search reply. It exposes the topics as list items, takes the last-page state from
 * the last_page flag, and counts a reply with no topics as invalid.
 */
package com.DraleRel.search.result.data;

import com.DraleRel.author.data.AuthorCircleData;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchTopicsData extends LemonRemoteData {

    public TopicsBean data;

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // A last_page of 1 marks the last page, and any other value, such as 0, means more
            // pages follow. Without data the base class decides.
            return data.last_page == 1;
        }
        return super.isLastPage();
    }

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid()
                && data != null
                && data.topics != null
                && !data.topics.isEmpty();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        if (dataIsValid()) {
            for (AuthorCircleData.CircleItem item : data.topics) {
                // Each returned topic is flagged isFollow = true on the parsed object itself
                // before it is added to the result.
                item.isFollow = true;
            }
            items.addAll(data.topics);
        }
        // Returns an empty list rather than null when the data is invalid.
        return items;
    }

    public class TopicsBean implements Serializable {
        List<AuthorCircleData.CircleItem> topics;
        public int last_page;
    }
}
