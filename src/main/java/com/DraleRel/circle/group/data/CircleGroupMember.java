/*
 * Data record for one topic member, filled into CircleGroupData.users and bound by
 * CircleGroupHolder. symbol holds image sources for the badge icons.
 */
package com.DraleRel.circle.group.data;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class CircleGroupMember implements ListItem, Serializable {
    public String uid;
    public String name;
    public String avatar;
    public String[] symbol;
    public String sign;
    public int role;
}
