/*
 * Lets a feed item report a click and ask whether feed interaction is enabled.
 */
package com.DraleRel.home.callback;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public interface FeedItemCallback {
    void onFeedItemClicked(NewsFeedItem feedItem);

    boolean isFeedEnabled();
}
