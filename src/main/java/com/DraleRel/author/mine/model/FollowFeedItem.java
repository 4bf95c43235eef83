package com.DraleRel.author.mine.model;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

/**
 * One user that the author follows (users/getFollowList).
 */
public class FollowFeedItem implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;

    public String author_id;
    public String name;
    public String sign;
    public String avatar;
    public int gender;
    /** 1 when the listed user follows back */
    public int follow_status;

    /** local selection state (invite list) */
    public transient boolean selected;
}
