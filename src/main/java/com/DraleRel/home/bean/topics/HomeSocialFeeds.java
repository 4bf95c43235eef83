/*
 * Binds the generic news-feeds response to SocialFeedItem entries and adds no members of its own.
 */
package com.DraleRel.home.bean.topics;

import com.DraleRel.home.bean.feeditem.SocialFeedItem;
import com.DraleRel.home.bean.feeds.RemoteNewsFeeds;

public class HomeSocialFeeds extends RemoteNewsFeeds<SocialFeedItem> {
}
