/*
 * Topic entry used by the banner views. scheme is the click target, is_follow 1 means followed,
 * and hasReport marks an item whose show stat was sent.
 */
package com.DraleRel.banner.request;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

/**
 * 运营专题
 */

public class BannerTopicItem implements ListItem, Serializable {
    public String id;
    public String scheme;
    public int width;
    public int height;
    public int is_follow;
    public String img;
    public String title;
    public boolean hasReport;
}
