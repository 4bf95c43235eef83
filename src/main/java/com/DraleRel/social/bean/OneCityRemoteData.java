/*
 * Wraps one page of nearby topic results. dataIsValid needs the base checks plus a non-empty topic
 * list, isLastPage reads the last_page flag, and getItems copies the topics into a new ListItem
 * list.
 */
package com.DraleRel.social.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OneCityRemoteData extends LemonRemoteData {
    private Data data;

    private class Data implements Serializable {
        private int last_page;
        private List<SocialTopicBean> topics;

        public boolean dataIsValid() {
            if (topics != null && !topics.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean dataIsValid() {
        if (super.dataIsValid() && data != null && data.dataIsValid()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // Only the value 1 marks the final page; a missing data block or any other value
            // returns false.
            if( data.last_page == 1 ) return true;
        }
        return false;
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> items = new ArrayList<>();
        // An invalid reply or an empty topic list yields an empty list, not null, so callers can
        // add the result without a check.
        if (dataIsValid()) {
            items.addAll(data.topics);
        }
        return items;
    }
}
