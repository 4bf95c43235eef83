/*
 * Remote response for home topics. It counts as valid only when the base check passes and the
 * topic list is non-empty, and it gives callers that list or an empty one.
 */
package com.DraleRel.home.bean.feeds;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.home.bean.topics.HomeTopicItem;
import com.DraleRel.home.bean.topics.HomeTopics;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicFeed extends LemonRemoteData {

    public HomeTopics data;

    @Override
    public boolean dataIsValid() {
        // Fails at once when the base response is invalid, so the null checks below run only on an
        // otherwise good response.
        boolean is_valid = super.dataIsValid();
        if (!is_valid) {
            return is_valid;
        } else {
            return  data != null && data.topic != null && !data.topic.isEmpty();
        }
    }

    public List<HomeTopicItem> getTopicsList() {

        // Returns a new empty list when there are no topics. Otherwise it returns the response's
        // own list, so editing the result changes this response.
        if (!dataIsValid()) {
            return new ArrayList<>();
        } else {
            return data.topic;
        }

    }

}
