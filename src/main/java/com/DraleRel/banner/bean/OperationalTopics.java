/*
 * Topic that also carries a feed list. It counts as valid only with at least two feed items, so
 * one item fails.
 */
package com.DraleRel.banner.bean;

import com.DraleRel.Base.topic.TopicBean;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;

import java.util.List;

public class OperationalTopics extends TopicBean {
    private List<NewsFeedItem> feedlist;


    public List<NewsFeedItem> getFeedItems() {
        return feedlist;
    }

    public boolean isValid() {
        return feedlist != null && feedlist.size() >= 2;
    }
}
