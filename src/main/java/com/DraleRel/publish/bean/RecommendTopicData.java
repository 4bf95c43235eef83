/*
 * Models a remote reply whose data wraps a list of recommended topics, each a set of string fields
 * for channel, image, description, id and name. dataIsValid accepts it only when the inherited
 * error code is 0 and the list exists and holds at least one topic.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class RecommendTopicData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = -6384477823603572030L;

    public RecommendTopic data;

    public class RecommendTopic implements Serializable{
        private static final long serialVersionUID = 8490625307231308698L;
        public List<Topic> recommedCircles;
    }

    public class Topic implements Serializable{
        private static final long serialVersionUID = -8107255660239026767L;
        public String channel;
        public String img;
        public String topic_description;
        public String topic_id;
        public String topic_name;
    }

    @Override
    public boolean dataIsValid() {
        if (getErrCode() == 0) {
            if(data!=null && data.recommedCircles!=null && data.recommedCircles.size()>0){
                return true;
            }
        }
        return false;
    }

}
