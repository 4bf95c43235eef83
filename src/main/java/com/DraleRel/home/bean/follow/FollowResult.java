/*
 * Follow state of one user, usable as a list item.
 */
package com.DraleRel.home.bean.follow;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class FollowResult implements ListItem,Serializable {
    public int uid;         //用户ID
    public int is_follow;   //is_follow = 1 已关注，is_follow = 0 未关注

}
