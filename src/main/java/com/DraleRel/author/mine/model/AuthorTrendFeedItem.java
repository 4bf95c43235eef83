package com.DraleRel.author.mine.model;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

/**
 * One entry of an author's trend (dynamic) list: a feed plus the author's avatar and nick name,
 * which fill author_info when the server leaves it out.
 */
public class AuthorTrendFeedItem extends NewsFeedItem {

    /** avatar url of the author */
    public String avatar;

    /** nick name of the author */
    public String author;
}
