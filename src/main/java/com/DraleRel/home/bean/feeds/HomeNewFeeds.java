/*
 * Home feed response whose page holds plain news feed items.
 */
package com.DraleRel.home.bean.feeds;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

public class HomeNewFeeds extends RemoteNewsFeeds<NewsFeedItem> {

}
