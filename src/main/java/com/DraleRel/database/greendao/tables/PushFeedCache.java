/*
 * Stores a single news feed item as a persistable row keyed by its feed_id. The item is serialized
 * with Gson, kept as single-line Base64 text and stamped with the creation time in milliseconds.
 * The remaining constructors and setters rebuild a row from stored columns. getFeedItem decodes
 * and parses the item back, returning null instead of throwing when the stored text is empty, is
 * not valid Base64 or cannot be parsed.
 */
package com.DraleRel.database.greendao.tables;

import android.text.TextUtils;
import android.util.Base64;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.NoProguard;
import com.google.gson.Gson;

public class PushFeedCache implements NoProguard {
    String Feedid;
    String FeedCache;
    long tm;

    public PushFeedCache(NewsFeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        // The id is copied before serialization, so if the JSON comes out empty the object keeps
        // Feedid but has no FeedCache, and tm stays 0.
        this.Feedid = feedItem.feed_id;
        Gson gson = new Gson();
        String json = gson.toJson(feedItem);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        this.FeedCache = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        this.tm = System.currentTimeMillis();
    }

    public PushFeedCache() {

    }

    public PushFeedCache(String feedid, String feedCache, long tm) {
        Feedid = feedid;
        FeedCache = feedCache;
        this.tm = tm;
    }

    public String getFeedid() {
        return Feedid;
    }

    public void setFeedid(String feedid) {
        Feedid = feedid;
    }

    public String getFeedCache() {
        return FeedCache;
    }

    public void setFeedCache(String feedCache) {
        FeedCache = feedCache;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public NewsFeedItem getFeedItem() {
        if (TextUtils.isEmpty(FeedCache)) {
            return null;
        }
        String json = null;
        try {
            json = new String(Base64.decode(FeedCache.getBytes(), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        NewsFeedItem feedItem = null;
        // Any exception from Gson is swallowed here, not only syntax errors, leaving feedItem
        // null.
        try {
            feedItem = gson.fromJson(json, NewsFeedItem.class);
        } catch (Exception e) {

        }
        return feedItem;
    }


}
