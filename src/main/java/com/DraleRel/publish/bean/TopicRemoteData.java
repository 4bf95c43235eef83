/*
 * Response wrapper for a topic list whose entries serve as list items. A placeholder entry can be
 * pushed to the front to stand for an empty search result.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = -9049779643512170342L;
    private Topics data;

    @Override
    public List<ListItem> getItems() {
        // Copies the topics into a new list, so changes to the returned list leave the payload
        // untouched; without topics it falls back to the parent's items.
        if (null != data && null != data.topics) {
            return new ArrayList<>(data.topics);
        }
        return super.getItems();
    }

    @Override
    public boolean dataIsValid() {
        // Unlike the channel wrapper, an empty topic list counts as invalid here.
        return getErrCode() == 0
                && data != null
                && data.topics != null
                && data.topics.size() > 0;
    }

    public void addSearchResultEmptyData() {
        if (data != null && data.topics != null) {
            // The placeholder goes in at index 0 with DATA_TYPE set to TYPE_SEARCH_RESULT, which
            // TopicAdapter maps to its search-result layout; without a topic list nothing is
            // added.
            Topic searchEmptyData = new Topic();
            searchEmptyData.DATA_TYPE = Topic.TYPE_SEARCH_RESULT;
            data.topics.add(0, searchEmptyData);
        }
    }

    public class Topics implements Serializable {

        private static final long serialVersionUID = 8852290515393722309L;
        public List<Topic> topics;

    }

    public class Topic implements ListItem, Serializable {

        private static final long serialVersionUID = -7923046761814154385L;
        public static final int TYPE_SEARCH_RESULT = -1;

        public String themeName;
        public String themeImage;
        public String themeId;
        public String channelId;
        public String copywriting;
        public String themeIntro;
        public int DATA_TYPE;
        public boolean selected;
    }
}
