/*
 * Holds the fields shared by every comment kind, filled either through the no-argument constructor
 * or from the current user when a comment is written on the device. Subclasses set level to tell
 * top-level comments (1) from replies (2).
 */
package com.DraleRel.detail.bean;

import com.DraleRel.login.user.User;
import com.DraleRel.supplier.ListItem;
import com.peldavo.dralerel.bean.medias.UpLoadMediaList;

import java.io.Serializable;

public class CommentBaseBean implements ListItem, Serializable {
    public String name;
    public String avatar;
    public long comment_time;
    public String pd_src;
    public UpLoadMediaList medias;
    public String comment_pic;
    public String comment_id;
    public String uid;
    public String comment_text;
    public String comment_pid;
    public int dislike_num;
    /**
     * Only the value 1 means anonymous; 0 or any other value makes isAnonymous return false.
     */
    public int is_anonymous;
    public int like_num;
    public int is_vip;
    public int level;
    public int is_like;
    public int is_dislike;
    public String feed_id;

    /**
     * Builds a comment authored by the current user, taking name, avatar and uid from User;
     * like_num starts at 0, and the other counters keep Java's default of 0.
     */
    public CommentBaseBean(String comment,String comment_id){
        name = User.getInstance().getName();
        avatar = User.getInstance().getAvatar();
        like_num = 0;

        comment_text = comment;
        uid = User.getInstance().getId();
        this.comment_id = comment_id;
    }

    public CommentBaseBean() {

    }

    public boolean isAnonymous(){
        return is_anonymous == 1;
    }
}
