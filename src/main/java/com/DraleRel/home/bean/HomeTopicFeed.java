/*
 * Models a topic list response that is valid only when the base check passes and data holds a
 * non-empty topic list.
 */
package com.DraleRel.home.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.DraleRel.home.bean.topics.HomeTopics;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicFeed extends LemonRemoteData {

    public HomeTopics data;

    @Override
    public boolean dataIsValid() {
        boolean super_valid = super.dataIsValid();
        if (!super_valid) return super_valid;
        return data != null && data.topic != null && !data.topic.isEmpty();
    }

    public List<HomeTopicItem> getTopicsList() {

        if (!dataIsValid()) {
            return new ArrayList<>();
        } else {
            // Returns the model's own list, so changes made by the caller also change data.topic.
            return data.topic;
        }
    }
}
