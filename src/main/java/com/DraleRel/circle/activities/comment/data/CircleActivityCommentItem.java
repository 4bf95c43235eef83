/*
 * One comment with its author; the row holder changes has_zan and zan_count in place when the like
 * icon is tapped.
 */
package com.DraleRel.circle.activities.comment.data;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

/**
 * @Description : 活动的评论的实体
 */
public class CircleActivityCommentItem implements ListItem, Serializable {
    public int id;
    public String comment;
    public boolean has_zan;
    public int zan_count;
    public User user;

    public class User implements Serializable {
        public String id;
        public String name;
        public String avatar;
    }
}
