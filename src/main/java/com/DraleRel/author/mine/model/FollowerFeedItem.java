package com.DraleRel.author.mine.model;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

/**
 * One user that follows the author (users/getFollowerList); also the base of search user items.
 */
public class FollowerFeedItem implements ListItem, Serializable {

    private static final long serialVersionUID = 1L;

    public String uid;
    public String name;
    public String sign;
    public String avatar;
    public int gender;
    /** 1 when the author follows this user back */
    public int follow_status;
}
