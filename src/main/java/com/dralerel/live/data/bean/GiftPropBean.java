/*
 * Public-field holder for one prop: id, name, icon, type, count, use and status ints, level,
 * validity text, description, resource, selection flag and mUseNumber.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class GiftPropBean implements Serializable {
    public String props_id;
    public String name;
    public String icon;
    public int type;
    public int number;
    public int is_use;
    public int level;
    public String valid_date;
    public String desc;
    public String resource;
    public int status;
    public boolean isSelected;
    /**
     * Kept apart from number. Nothing here ties the two together or limits one by the other.
     */
    public int mUseNumber;
}
