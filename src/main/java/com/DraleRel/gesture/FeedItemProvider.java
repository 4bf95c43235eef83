/*
 * Source that supplies one news feed item and is told when it is consumed.
 */
package com.DraleRel.gesture;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public interface FeedItemProvider  {

    NewsFeedItem getFeedItem();

    void consumeFeedItem();

}
