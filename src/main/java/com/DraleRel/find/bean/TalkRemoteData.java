/*
 * Response wrapper holding a list of posts, each with a title, id and numeric type, plus constants
 * naming those type values. The response counts as valid only if the base check passes and the
 * post list is non-empty.
 */
package com.DraleRel.find.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class TalkRemoteData extends LemonRemoteData {
    public TalkRemoteBean data;

    public class TalkRemoteBean implements Serializable {
        public List<TalkInfo> topic_list;
    }

    public class TalkInfo implements Serializable {
        public String title; //帖子标题
        public String topicId; //帖子id
        /**
         * Compared against the TYPE_ constants below.
         */
        public int type;
    }

    public static final int TYPE_HOT = 1;//热门
    public static final int TYPE_RECOMMEND = 2;//推荐
    public static final int TYPE_NEW = 3;//最新
    public static final int TYPE_JUICY = 4;//精华

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.topic_list != null && !data.topic_list.isEmpty();
    }
}
