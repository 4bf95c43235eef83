/*
 * Callback that says whether it can act and handles a clicked feed item.
 */
package com.DraleRel.gesture;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public interface FeedItemListener {

    boolean isAvailable();

    boolean onItemClicked(NewsFeedItem item);

}
