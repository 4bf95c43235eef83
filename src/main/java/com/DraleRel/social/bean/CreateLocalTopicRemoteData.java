/*
 * Parses the server reply to a topic creation. The reply is valid only when the base checks pass
 * and the nested topic is present with a nonzero id.
 */
package com.DraleRel.social.bean;

import com.DraleRel.Base.topic.TopicBean;
import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class CreateLocalTopicRemoteData extends LemonRemoteData {
    private Data data;

    @Override
    public boolean dataIsValid() {
        if( super.dataIsValid() && data != null && data.dataIsValid() ) return true;
        return false;
    }

    /**
     * Reads data and topic without null checks, so call this only after dataIsValid has returned
     * true.
     */
    public int getTopicId() {
        return data.topic.getId();
    }

    private class Data implements Serializable {
        private TopicBean topic;

        public boolean dataIsValid() {
            if( topic != null && topic.getId() != 0 ) return true;
            return false;
        }
    }
}
