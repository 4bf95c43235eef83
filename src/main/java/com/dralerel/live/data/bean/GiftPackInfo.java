/*
 * Describes a gift bag for one product id as a list of items, each with a props id, name, count,
 * icon and description.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;
import java.util.List;

public class GiftPackInfo implements Serializable {
    public String product_id;
    public List<GiftPackBean> gift_bag_info;

    /**
     * A non-static inner class, so each item refers to its enclosing GiftPackInfo.
     */
    public class GiftPackBean implements Serializable {
        public String props_id;
        public String name;
        public int num;
        public String icon;
        public String desc;
    }
}
