package com.DraleRel.home.bean.feeds;

import com.DraleRel.home.bean.feeditem.MoodFeedItem;

//情绪板块
public class HomeMoodFeeds extends RemoteNewsFeeds<MoodFeedItem> {

}
