/*
 * One friend entry from a page of friends, shown as a type-5 row.
 */
package com.DraleRel.friends.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class MyFriendBean implements ListItem, Serializable {
    public int uid;
    public String name;
    public String avatar;
    public String sign;
    public int follow_him;
    public int follow_me;
}
