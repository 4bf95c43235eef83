/*
 * One activity entry as parsed from the server. The outer item carries its type and topic id, and
 * ActivityInfo holds the details, counts, author, award and a summary of participants.
 */
package com.DraleRel.circle.activities.data;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description : 活动一条的数据
 */
public class CircleActivityItem implements ListItem, Serializable {

    /**
     * The outer topicId and info.topic_id are separate fields, each parsed on its own.
     */
    public ActivityInfo info;
    public String type;
    public String topicId;

    public class ActivityInfo implements Serializable {
        public int id;
        public String title;
        public String desc;
        public int status;
        public String cover;
        public String type;
        public long created_at;
        public Author author;
        public boolean needLogin;
        public String topic_id;
        public String act_url;
        public int zan_count;
        public int comment_count;
        public boolean has_zan;
        public int share_count;
        public Award award;
        public HashMap<String, String> shareTopics;

        //参与的用户信息
        public User users;
    }

    public class Award implements Serializable {
        public int coin;
        public int ratio;
    }

    public class User implements Serializable {
        public int total;
        public ArrayList<String> covers;
    }

    public class Author implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }

}
