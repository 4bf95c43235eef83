/*
 * Feed item for a detail page, adding spider_id, uid and classId to the news feed fields.
 */
package com.DraleRel.detail.bean;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public class DetailFeedItem extends NewsFeedItem {
    public String spider_id;
    public int uid;
    public int classId;
}
