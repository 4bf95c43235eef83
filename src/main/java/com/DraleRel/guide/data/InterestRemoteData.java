/*
 * Response model for the interest picker: data carries an open flag and a list of topics, and each
 * topic has related sub-topics. TopicInfoExt and TopicRelatedExt copy a parsed topic or related
 * item field by field. Each adds a slot for the Android view that displays it, so a screen can
 * keep the view beside its data.
 */
package com.DraleRel.guide.data;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterestRemoteData extends LemonRemoteData {

    public InterestInfo data;

    /**
     * These classes are inner, not static, so every instance holds a reference to an enclosing
     * InterestRemoteData and can only be created through one.
     */
    public class InterestInfo implements Serializable {
        public int open;
        public List<TopicInfo> interest;
    }

    public class TopicInfo implements Serializable {
        public String topic_id;
        public String title;
        public String icon;
        public boolean selected;
        public List<TopicRelated> related;

        public int index;

    }

    public class TopicInfoExt extends TopicInfo {
        public List<TopicRelatedExt> relatedExts;

        public View view;

        /**
         * Copies each TopicInfo field except related; its items are wrapped into relatedExts
         * instead, which stays an empty list when the source list is null or empty.
         */
        public TopicInfoExt(TopicInfo info) {
            topic_id = info.topic_id;
            title = info.title;
            icon = info.icon;
            selected = info.selected;
            index = info.index;

            relatedExts = new ArrayList<>();
            if (info.related != null && !info.related.isEmpty()) {
                TopicRelatedExt ext;
                for (TopicRelated related : info.related) {
                    ext = new TopicRelatedExt(related);
                    relatedExts.add(ext);
                }
            }
        }
    }

    public class TopicRelated implements Serializable {
        public String topic_id;
        public String title;
        public boolean selected;
    }

    public class TopicRelatedExt extends TopicRelated {
        public TextView itemView;

        public TopicRelatedExt(TopicRelated related) {
            topic_id = related.topic_id;
            title = related.title;
            selected = related.selected;
        }
    }
}
