/*
 * Holds one page of news feed items from the server. Validity, last-page detection and the item
 * list are all read from the nested data object, with a fallback to base behaviour or an empty
 * list when that object is missing.
 */
package com.DraleRel.circle.news.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleNewsData extends LemonRemoteData {
    public NewsData data;

    @Override
    public boolean dataIsValid() {
        boolean isValid = super.dataIsValid();
        if (!isValid) {
            return isValid;
        }
        return data != null && data.feeds != null;
    }

    @Override
    public boolean isLastPage() {
        // A last_page value of 1 marks the final page; any other value means more pages follow.
        return (data != null) ? (data.last_page == 1) : super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> list = new ArrayList<>();
        if (data != null && data.feeds != null) {
            list.addAll(data.feeds);
        }
        return list;
    }

    public class NewsData implements Serializable {
        public int last_page;
        public List<NewsFeedItem> feeds;
    }
}
